/*
 * Holds one callback, created with the editor and returned unchanged by getOption, whose only job
 * is to lay out the builder's composite again.
 */
package norterex;

import com.miratra.core.gui.PanelBuilder;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the compare dialog's options section fitted to its content: its option, run after each
 * compare has been shown, lays the panel out again, since the compare changes the texts and states
 * of the section's controls.
 */
final class OptionEditor {

    @NotNull
    private final PanelBuilder layout;

    @NotNull
    private final Callback option = new Callback() {
        @Override
        public void run() {
            relayout();
        }
    };

    OptionEditor(@NotNull PanelBuilder layout) {
        this.layout = layout;
    }

    /**
     * The option to add to the diff panel.
     */
    @NotNull
    public Callback getOption() {
        return option;
    }

    private void relayout() {
        final Composite composite = layout.getComposite();
        // Laying out a disposed SWT widget throws, so a callback that arrives after disposal does
        // nothing.
        if (!composite.isDisposed()) {
            composite.layout(true, true);
        }
    }
}
