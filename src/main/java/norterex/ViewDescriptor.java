/*
 * Describes a view by its layout content and by the dialog factory it returns from getActions.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.LayoutSource;
import org.jetbrains.annotations.NotNull;

public interface ViewDescriptor {
    @NotNull LayoutSource getContent();

    @NotNull DialogFactory getActions();
}
