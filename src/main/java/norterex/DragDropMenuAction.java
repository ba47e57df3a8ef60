/*
 * Adds a disabled push item to the menu handed to complete, showing the label, a tab and a Drag &
 * Drop hint.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class DragDropMenuAction implements CompletionHandler2 {

    final String label;

    DragDropMenuAction(String label) {
        this.label = label;
    }

    @Override
    public void complete(Object arg) {
        // The argument must be a Menu, or the cast throws ClassCastException.
        addDragDropItem((Menu) arg);
    }

    public void addDragDropItem(final @NotNull Menu menuToAddTo) {

        MenuItem dragDropItem = new MenuItem(menuToAddTo, SWT.PUSH);
        // A literal ampersand must be doubled where the platform uses mnemonics.
        dragDropItem.setText(label + "\tDrag " + (Platform.hasNoMnemonics() ? "&" : "&&") + " Drop");
        // Disabled, so the entry cannot be chosen and only shows the hint.
        dragDropItem.setEnabled(false);
    }
}
