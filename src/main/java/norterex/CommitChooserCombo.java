/*
 * Combo box for the single-commit dialog that shows each TextResult by its own text. It keeps a
 * reference to the SingleRefDialog that built it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class CommitChooserCombo extends BranchComboBox {
    final SingleRefDialog dialog;

    CommitChooserCombo(SingleRefDialog caller, String label, Composite parent) {
        super(label, parent);
        this.dialog = caller;
    }

    protected String textOf(TextResult entry) {
        if (entry == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        String label = entry.getText();
        if (label == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return label;
    }

    @Override
    protected String getText(Object obj) {
        // Any item that is not a TextResult fails here with ClassCastException. A null item
        // reaches textOf and is rejected there with IllegalArgumentException.
        return textOf((TextResult) obj);
    }
}
