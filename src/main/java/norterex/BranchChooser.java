/*
 * Combo box for the bookmark choice in UpdateDialog that labels each item by its HgRefName name,
 * with the owning dialog kept in a field.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class BranchChooser extends BranchComboBox {
    final UpdateDialog owner;

    BranchChooser(UpdateDialog dialog, String s, Composite composite) {
        super(s, composite);
        owner = dialog;
    }

    protected String getItemText(@NotNull HgRefName branch) {
        String name = branch.getName();
        // A ref with a null name throws IllegalStateException instead of giving the combo box a
        // null label.
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return name;
        }
    }

    @Override
    protected String getText(Object o) {
        // Every item must be an HgRefName; any other type fails here with ClassCastException
        // before a label is made.
        return this.getItemText((HgRefName) o);
    }
}
