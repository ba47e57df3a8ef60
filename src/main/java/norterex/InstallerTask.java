/*
 * Runs the installer on the launcher's downloaded build and turns the outcome into the next dialog
 * handler. Success and cancellation both give null, and a failed upgrade gives an error dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The install step of the updater: installs the downloaded build that the launcher names over the
 * installation, and shows why when it can't.
 */
final class InstallerTask implements ResultLoader {
  @NotNull
  private final InstallerLauncher launcher;

  InstallerTask(@NotNull InstallerLauncher launcher) {
    this.launcher = launcher;
  }

  @Override
  @Nullable
  public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) {
    final LicenseKey build = launcher.bundle;
    try {
      // The build number and displayed version both come from the launcher's bundle. Any exception
      // other than the two caught below propagates to the caller.
      launcher.installer.install(Listener2.findAppRoot(), build.getBuildNumber(), build.getDisplayedVersion(), flags);
      return null;
    }
    catch (InstallCancelledException e) {
      UpdateContext.getDialogs().warn(e.getMessage());
      return null;
    }
    catch (UpgradeException e) {
      UpdateContext.getDialogs().error(e.getMessage(), e);
      return new UpgradeErrorDialog(this, e);
    }
  }
}
