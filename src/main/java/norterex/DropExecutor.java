/*
 * Chooses the interaction from the number of flattened drop items. With none, it shows an info
 * box. With one, it asks for confirmation if the item is enabled, and otherwise shows the item's
 * title as the explanation. With more than one, it opens DropChoiceDialog, which lets the user
 * pick.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drop operation.
 */
class DropExecutor
    implements ActionHandler
{
    final List actions;
    final DropOperationFactory owner;

    DropExecutor(DropOperationFactory owner, List actions) {
        this.owner = owner;
        this.actions = actions;
    }

    @Override
    public void run(@NotNull ActionContext ownerWindow) {
        if (actions.isEmpty()) {
            Dialogs.showInfo(Windows.getMainShell().getText(), "Drop not possible.", "There is no action available for this drop operation.", false, ownerWindow);
        }

        else if (actions.size() == 1) {
            final ItemDescriptor action = (ItemDescriptor) actions.get(0);
            // A disabled single item, such as a NoDropAction, is never run; its title serves as
            // the reason the drop is refused.
            if (action.isVisible()) {
                /*
                 * Show confirm dialog prompt.
                */
                final ConfirmDialog dialog = new ConfirmDialog(Windows.getMainShell(), action.getName() + "?",
                    action.getTitle(), action.getTooltip(), false, null, ownerWindow);
                dialog.open(new DropConfirmTask(this, action));
            } else {
                Dialogs.showInfo(Windows.getMainShell().getText(), "Drop not possible.", action.getTitle(), false, ownerWindow);
            }
        }

        else {
            /*
             * Show options for user.
            */
            final DropChoiceDialog dialog = new DropChoiceDialog(actions, ownerWindow);
            dialog.open(new DropChoiceTask(this, dialog));
        }
    }
}
