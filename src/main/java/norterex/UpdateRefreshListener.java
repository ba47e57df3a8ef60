/*
 * Listener on both UpdateDialog radios that re-applies the combo box's enabled state after every
 * command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateRefreshListener implements CommandListener {
    final UpdateDialog owner;

    UpdateRefreshListener(UpdateDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onCommand(@NotNull CommandEvent event) {
        this.owner.updateBranchState();
    }
}
