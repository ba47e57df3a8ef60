/*
 * Action run after a failed install; it shows the upgrade error in a dialog titled
 * UpgradeInstaller.TITLE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpgradeErrorDialog implements ActionHandler {
    final UpgradeException error;
    final ResultLoader owner;

    UpgradeErrorDialog(ResultLoader upgradeInstallHandler, UpgradeException upgradeException) {
        this.owner = upgradeInstallHandler;
        this.error = upgradeException;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (this.error.isExpected()) {
            Dialogs.showWarning(UpgradeInstaller.TITLE, this.error.getMessage(), this.error.getDetails(), true, actionContext);
        } else {
            Dialogs.showError(UpgradeInstaller.TITLE, this.error.getMessage(), this.error.getDetails(), true, actionContext);
        }
    }
}
