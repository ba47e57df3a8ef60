/*
 * Decides, per marker, whether it may be selected and whether it may be moved.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SelectionRules {
    boolean isSelectable(@NotNull ListenerMarker node);

    boolean isMovable(@NotNull ListenerMarker node);
}
