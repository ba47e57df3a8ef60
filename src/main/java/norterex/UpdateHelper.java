/*
 * Covers both sides of an update restart. Before the restart, tryRun looks for a non-empty pending
 * folder and asks the user. startUpdater then launches the updater as a separate Java process,
 * passing the pending folder, the install folder and the command that relaunches the program, and
 * closes the windows and ends the UI. After the restart, wasUpdated and checkUpdaterLog read what
 * the updater left behind, so each update is reported once.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's side of the updater ({@link AbstractUpdater}). A downloaded build waits as the
 * folder "update-&lt;major version&gt;" in the instance folder ({@link InstanceLock}); at start the
 * user may install it, which runs the updater and exits. The updater leaves the
 * {@link #UPDATED_FLAG} flag and "updater-log.txt" behind for the next start.
 */
public final class UpdateHelper {
  public static final String UPDATED_FLAG = "updated";

  private static final String UPDATER_MAIN = "unnamed.NorteRexUpdater";
  private static final String PROGRAM_MAIN = "unnamed.NorteRex";

  @NotNull
  private final Config2 threadPool;

  public UpdateHelper(@NotNull Config2 threadPool) {
    this.threadPool = threadPool;
  }

  /**
   * Tells whether the updater ran since the last start, and clears its flag.
   */
  public static boolean wasUpdated(@NotNull File flags) {
    final File flag = new File(flags, UPDATED_FLAG);
    // Answers true only when the flag existed and could be deleted; a flag that can't be deleted
    // answers false and stays for the next start.
    return flag.isFile() && flag.delete();
  }

  /**
   * The file whose date tells up to when the updater log has been taken into account.
   */
  @NotNull
  public static File getAcceptedFlagFile(@NotNull File flags) {
    return new File(flags, "updater-log-accepted");
  }

  /**
   * Returns null without an updater log, FALSE when the log was taken into account already and
   * TRUE for a log written by an update since; that log is then marked as taken into account.
   */
  @Nullable
  public static Boolean checkUpdaterLog(@NotNull File updaterLog, @NotNull File acceptedFlagFile) {
    if (!updaterLog.isFile()) {
      return null;
    }
    // Example: a log modified at 1000 and a marker at 900 give TRUE. The marker is then moved to
    // 1000 or later, so the next call gives FALSE.
    if (acceptedFlagFile.isFile() && acceptedFlagFile.lastModified() >= updaterLog.lastModified()) {
      return Boolean.FALSE;
    }
    try {
      acceptedFlagFile.createNewFile();
      // Taking the later of now and the log's time keeps the marker at or after the log, even when
      // the log carries a time in the future.
      acceptedFlagFile.setLastModified(Math.max(System.currentTimeMillis(), updaterLog.lastModified()));
    }
    catch (IOException e) {
      LoggerFactory.getLogger("norterex.update").warn("Could not write " + acceptedFlagFile.getAbsolutePath());
    }
    return Boolean.TRUE;
  }

  /**
   * When a downloaded build waits for the given build, asks whether to install it now: if so the
   * updater is started and the program exits, else otherTask runs. Returns false, without doing
   * anything, when no build waits.
   */
  public boolean tryRun(@Nullable LicenseKey build, @NotNull Runnable otherTask, @Nullable ActionContext owner) {
    if (build == null) {
      return false;
    }
    final File pending = new File(InstanceLock.create(AppInfo.getLabel(), AppInfo.getCopyright()), "update-" + build.getMajorVersion());
    final String[] files = pending.list();
    // list() is null when the folder is missing or is not a folder; an empty folder also counts as
    // no waiting build.
    if (files == null || files.length == 0) {
      return false;
    }

    final boolean install = Dialogs.confirm(AppInfo.getTitle() + " Update",
                                            "An update of " + AppInfo.getTitle() + " has been downloaded.",
                                            "Do you want to install it now? " + AppInfo.getTitle() + " will be restarted.",
                                            "Install",
                                            false,
                                            owner);
    // Declining still answers true, because a build was found and the question was asked.
    if (!install) {
      otherTask.run();
      return true;
    }

    startUpdater(pending, Listener2.create(build.getMajorVersion(), Listener2.getAppDirectory()).getAppRoot(), owner);
    return true;
  }

  /**
   * Starts the updater on the build waiting in pending, to be copied over installDir, and exits
   * the program so that the updater can replace it.
   */
  void startUpdater(@NotNull File pending, @NotNull File installDir, @Nullable ActionContext owner) {
    final List<String> command = createJavaCommand(UPDATER_MAIN);
    command.add(pending.getAbsolutePath());
    command.add(installDir.getAbsolutePath());
    // The finished line is: java, the JVM arguments, -cp, the class path, the updater class, the
    // pending folder, the install folder, and then the same java command for the program, so the
    // updater receives the command that relaunches it.
    command.addAll(createJavaCommand(PROGRAM_MAIN));
    threadPool.execute(() -> {
      try {
        // inheritIO lets the updater write to the same console as the program; the program does
        // not wait for the process.
        new ProcessBuilder(command).inheritIO().start();
      }
      catch (IOException e) {
        // On failure only the error is shown, and the program keeps running with its windows open.
        LoggerFactory.getLogger("norterex.update").error(e);
        Dialogs.showError(AppInfo.getTitle() + " Update", "The updater could not be started.", e.getMessage(), true, owner);
        return;
      }
      // on the UI thread: the windows close as on Exit (their repositories are kept to reopen), the
      // settings are saved before its event loop ends and the program exits
      SwtThreads.runNowOrLater(() -> {
        for (TaskOwner window : new WindowList().getItems()) {
          window.requestClose(true);
        }
        SwtThreads.disposeDisplay();
      });
    });
  }

  @NotNull
  private static List<String> createJavaCommand(@NotNull String mainClass) {
    final List<String> command = new ArrayList<>();
    command.add(new File(System.getProperty("java.home"), "bin/java").getAbsolutePath());
    // The program's settings are system properties (ConfigReader): the updater and the restarted
    // program take the same ones, so that they find the same settings and instance folders.
    command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(mainClass);
    return command;
  }
}
