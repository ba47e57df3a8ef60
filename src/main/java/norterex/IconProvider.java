/*
 * Supplies one icon, which implementations must not return as null.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;

public interface IconProvider {
    @NotNull
    PaintedIcon getIcon();
}
