/*
 * Single entry point for building busy indicators, taking the inset first; creating one registers
 * its paint listener on the control at once, and it stays hidden until shown.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the busy indicators that views show over their controls while they load.
 */
public final class BusyIndicatorFactory {
    private BusyIndicatorFactory() {
    }

    /**
     * Attaches an inactive indicator to {@code control}, drawn {@code inset} pixels from its top
     * left corner.
     */
    @NotNull
    public static BusyIndicator create(int inset, @NotNull Control control) {
        return new BusyIndicator(control, inset);
    }
}
