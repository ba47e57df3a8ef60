/*
 * Runs its checks in order before anything is launched: a writable folder, a build newer than the
 * running one, and a non-empty pending folder. Only then does it show an info message and hand
 * over to UpdateHelper.startUpdater with no owner window.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Installs a downloaded build over the installation: it checks that the installation folder can
 * be written, finds the build waiting as "update-&lt;major version&gt;" in the instance folder and
 * hands it to the updater ({@link UpdateHelper}), which replaces the program and starts it again.
 */
public final class UpgradeInstaller {
  public static final String TITLE = "Upgrade";

  /**
   * The executor that runs the install as a task.
   */
  @NotNull
  final Config2 runner;

  public UpgradeInstaller(@NotNull Config2 runner) {
    this.runner = runner;
  }

  /**
   * Fails, as an expected failure, when the installation folder at appRoot is missing or can't be
   * written, so the program named label can't be upgraded in place.
   */
  public static void checkInstallable(@NotNull File appRoot, @NotNull String label) throws UpgradeException {
    if (!appRoot.isDirectory() || !Files.isWritable(appRoot.toPath())) {
      throw new UpgradeException(label + " can't be upgraded, because its installation folder can't be written.",
                                 appRoot.getAbsolutePath(), true);
    }
  }

  /**
   * Installs the downloaded build over appRoot; message tells what the build brings and is logged.
   * Once the updater has started, the program exits.
   */
  public void install(@NotNull File appRoot, int build, @Nullable String message, @NotNull Flags flags)
    throws InstallCancelledException, UpgradeException {
    // A failure here stops the install before any other check, as an expected failure.
    checkInstallable(appRoot, AppInfo.getLabel());

    final LicenseKey current = BuildInfo2.getInstance();
    final Integer currentBuild = current.getBuildNumber();
    // Example: a running build 123 cancels for build 123 or lower and goes on for 124. An unknown
    // running build never cancels.
    if (currentBuild != null && currentBuild.intValue() >= build) {
      throw new InstallCancelledException("Build " + build + " is installed already.");
    }

    // The folder is looked up by the running build's major version, not by the requested build.
    final File pending = new File(InstanceLock.create(AppInfo.getLabel(), AppInfo.getCopyright()), "update-" + current.getMajorVersion());
    final String[] files = pending.list();
    if (files == null || files.length == 0) {
      // A missing build is an unexpected failure, shown as an error with the folder as its
      // details.
      throw new UpgradeException("The downloaded build " + build + " was not found.", pending.getAbsolutePath(), false);
    }

    UpdateContext.getDialogs().info("Installing build " + build + (message != null ? ": " + message : "."));
    new UpdateHelper(runner).startUpdater(pending, appRoot, null);
  }
}
