/*
 * Loader that TaskProgress runs when the user picks the upgrade link. It installs the downloaded
 * build into the application root and returns an action only for an upgrade failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UpgradeInstallHandler implements ResultLoader {
    final Config2 installer;
    final UpgradeSuccessMessage owner;

    UpgradeInstallHandler(UpgradeSuccessMessage upgradeSuccessMessage, Config2 installer) {
        this.owner = upgradeSuccessMessage;
        this.installer = installer;
    }

    @Override
    @Nullable
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) {
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            UpgradeInstaller upgradeInstaller = new UpgradeInstaller(this.installer);
            try {
                // Build and message come from the DownloadResultRunnable behind the success
                // notice, which holds the values given to downloadAndApply.
                upgradeInstaller.install(Listener2.findAppRoot(), this.owner.owner.build, this.owner.owner.message, flags);
                // Success returns null, and so does cancellation after its message is logged as a
                // warning.
                return null;
            } catch (InstallCancelledException e) {
                UpdateContext.getDialogs().warn(e.getMessage());
                return null;
            } catch (UpgradeException e) {
                // Other upgrade failures are logged together with the exception and wrapped in an
                // UpgradeErrorDialog.
                UpdateContext.getDialogs().error(e.getMessage(), e);
                return new UpgradeErrorDialog(this, e);
            }
        }
    }
}
