/*
 * Combo box of remotes that shows each item by its label. getText casts every item to
 * RemoteUrlEntry, so only such entries may be placed in it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class RemoteChooser extends BranchComboBox {

    RemoteChooser(String label, Composite parent) {
        super(label, parent);
    }

    @NotNull
    protected String getItemName(@NotNull RemoteUrlEntry mi) {
        return mi.getLabel();
    }

    @Override
    protected String getText(Object obj) {
        return getItemName((RemoteUrlEntry) obj);
    }
}
