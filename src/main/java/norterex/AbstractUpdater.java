/*
 * Installs a downloaded update in place. run shows a small window, asks the running instance to
 * exit until its lock file can be locked, copies the new build over the installation and logs each
 * step to updater-log.txt. On success it leaves the updated flag and deletes the new build folder;
 * on failure it shows a message box. Either way it then starts the restart command, if given, and
 * exits with 0 or 1. init must run after the display exists and before getIcon.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * The updater program: it asks the running instance to exit, waits until the instance lock is
 * free, copies the downloaded build over the installation, writes "updater-log.txt" into the
 * settings root, leaves the {@link UpdateHelper#UPDATED_FLAG} flag for the next start and starts
 * the program again.
 * <p>
 * Arguments: the folder holding the new build, the installation folder, then optionally the
 * command that starts the program again (see {@link UpdateHelper}).
 */
public abstract class AbstractUpdater {
  /**
   * Number of one-second rounds in waitForExit, so the wait lasts about 30 seconds plus the time
   * the event pumps take.
   */
  private static final int EXIT_WAIT_SECONDS = 30;

  @NotNull
  private final LicenseKey licenseKey;

  protected AbstractUpdater(@NotNull LicenseKey licenseKey) {
    this.licenseKey = licenseKey;
  }

  protected abstract File getLockFile(Listener2 listener);

  protected abstract void sendExit(Listener2 listener);

  /**
   * Called once the display exists, before {@link #getIcon()}.
   */
  protected abstract void init();

  @NotNull
  public abstract Image getIcon();

  public final void run(@NotNull String[] args) throws IOException {
    // Fewer than two arguments exits with status 2, apart from the 0 and 1 used for the update's
    // result.
    if (args.length < 2) {
      System.err.println("Usage: <new build folder> <installation folder> [command to restart]");
      System.exit(2);
      return;
    }

    final File source = new File(args[0]);
    final File target = new File(args[1]);
    // Everything after the two folders is the restart command; with exactly two arguments the list
    // is empty and no restart happens.
    final List<String> restartCommand = Arrays.asList(args).subList(2, args.length);

    final Listener2 dir = Listener2.create(licenseKey.getMajorVersion(), Listener2.getAppDirectory());
    final File settingsRoot = dir.getSettingsRoot();
    // The settings root is made first, so the log file below can be created in it.
    settingsRoot.mkdirs();

    final Display display = SwtThreads.createDisplay(AppInfo.getTitle(), null);
    init();
    final Shell shell = new Shell(display, SWT.TITLE | SWT.ON_TOP);
    shell.setText(AppInfo.getTitle() + " Updater");
    shell.setImage(getIcon());
    shell.setLayout(new GridLayout());
    final Label label = new Label(shell, SWT.NONE);
    label.setText("Installing " + AppInfo.getTitle() + " " + licenseKey.getDisplayedVersion() + " update...");
    shell.pack();
    shell.open();
    // Events are pumped once, so the window is painted before the blocking work starts.
    readAndDispatch(display);

    boolean success = false;
    // A failure to open the log file itself is not caught here and leaves run with an IOException.
    // The log is closed by try-with-resources before the flag is written and the message box is
    // shown.
    try (PrintWriter log = new PrintWriter(new FileWriter(new File(settingsRoot, "updater-log.txt")))) {
      log.println(new Date() + ": updating " + target.getAbsolutePath() + " from " + source.getAbsolutePath());
      try {
        waitForExit(dir, log, display);
        copy(source, target, log);
        log.println("Update installed.");
        success = true;
      }
      catch (IOException e) {
        log.println("Update failed: " + e.getMessage());
        e.printStackTrace(log);
      }
    }

    shell.dispose();
    if (success) {
      Files.write(new File(InstanceLock.create(AppInfo.getLabel(), AppInfo.getCopyright()), UpdateHelper.UPDATED_FLAG).toPath(), new byte[0]);
      // The new build folder is deleted only after a successful copy, so a failed update leaves it
      // in place.
      deleteTree(source);
    }
    else {
      final MessageBox box = new MessageBox(new Shell(display), SWT.ICON_ERROR | SWT.OK);
      box.setText(AppInfo.getTitle() + " Updater");
      box.setMessage("The update could not be installed. See " + new File(settingsRoot, "updater-log.txt").getAbsolutePath() + " for details.");
      box.open();
    }
    display.dispose();

    // The restart runs even after a failure, so the old installation comes back up.
    if (!restartCommand.isEmpty()) {
      new ProcessBuilder(restartCommand).inheritIO().start();
    }
    System.exit(success ? 0 : 1);
  }

  /**
   * Asks the running instance to exit until its lock file can be locked, for at most 30 seconds.
   */
  private void waitForExit(@NotNull Listener2 dir, @NotNull PrintWriter log, @NotNull Display display) throws IOException {
    final File lockFile = getLockFile(dir);
    // Each round checks the lock first, so a lock that is already free returns at once without an
    // exit request being sent; otherwise it sends exit, waits a second and keeps the window
    // responsive.
    for (int i = 0; i < EXIT_WAIT_SECONDS; i++) {
      if (isFree(lockFile)) {
        return;
      }
      log.println("Asking the running instance to exit.");
      sendExit(dir);
      Clock.sleep(1.0);
      readAndDispatch(display);
    }
    throw new IOException("The running instance did not exit; lock file " + lockFile.getAbsolutePath());
  }

  private static boolean isFree(@NotNull File lockFile) {
    // A missing lock file counts as free.
    if (!lockFile.exists()) {
      return true;
    }
    try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel()) {
      final FileLock lock = channel.tryLock();
      // tryLock returns null when another process holds the lock; the lock taken here is released
      // at once, since it only tests the file.
      if (lock == null) {
        return false;
      }
      lock.release();
      return true;
    }
    catch (IOException e) {
      // An error while opening or locking counts as not free, so waitForExit simply tries again.
      return false;
    }
  }

  private static void copy(@NotNull File source, @NotNull File target, @NotNull PrintWriter log) throws IOException {
    if (source.isDirectory()) {
      // Directories are created as needed; an existing directory is reused.
      if (!target.isDirectory() && !target.mkdirs()) {
        throw new IOException("Could not create " + target.getAbsolutePath());
      }
      final File[] children = source.listFiles();
      if (children == null) {
        throw new IOException("Could not list " + source.getAbsolutePath());
      }
      for (File child : children) {
        // Recursion walks the new build; target files absent from it stay where they are.
        copy(child, new File(target, child.getName()), log);
      }
    }
    else {
      // Existing files are replaced, and file attributes are copied along with the content.
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      log.println("Copied " + target.getAbsolutePath());
    }
  }

  private static void deleteTree(@NotNull File file) {
    // listFiles returns null for a plain file, which ends the recursion; children go first because
    // File.delete fails on a directory that is not empty.
    final File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteTree(child);
      }
    }
    // The result of delete is ignored, so anything that cannot be deleted is left behind without
    // notice.
    file.delete();
  }

  private static void readAndDispatch(@NotNull Display display) {
    // Pumps until the queue is empty without sleeping, so it returns as soon as no events are
    // pending.
    while (display.readAndDispatch()) {
    }
  }
}
