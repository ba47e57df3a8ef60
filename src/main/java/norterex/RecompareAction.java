/*
 * Action item whose execute triggers the dialog's recompare.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar action that runs a recompare on the dialog.
 */
final class RecompareAction extends ActionItem {

    @NotNull
    private final AbstractCompareDialog dialog;

    public RecompareAction(@NotNull AbstractCompareDialog dialog) {
        super();
        // A null dialog is rejected at once with an IllegalArgumentException naming parameter
        // index "0".
        if (dialog == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        // Goes through recompare, so it uses the worker and the optionsApplied rule.
        this.dialog.recompare();
    }
}
