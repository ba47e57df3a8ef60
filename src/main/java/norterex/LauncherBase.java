/*
 * Implements exit and restart for the application. canRestart looks for the subclass's start
 * script below the installation root. The exit action closes the local server socket, starts the
 * script when there is one and then disposes the display. show logs a message and then shows it in
 * a message box on the display thread.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * Exits the application and, where the installation holds a start script, starts it again: the
 * local server socket is closed first so that the new instance can take it over, then the script
 * is started and the display is disposed, which ends the UI loop. Subclasses say where the start
 * script lies below the installation folder.
 */
public abstract class LauncherBase implements ApplicationControl {
  private static final Logger2 LOG = LoggerFactory.getLogger(LauncherBase.class.getName());

  private final DisplayExecutor executor;
  private final Listener2 directories;
  @Nullable
  private final ServerSocket localServerSocket;

  protected LauncherBase(@NotNull DisplayExecutor executor, @NotNull Listener2 directories, @Nullable ServerSocket localServerSocket) {
    this.executor = executor;
    this.directories = directories;
    this.localServerSocket = localServerSocket;
  }

  /** The start script below the installation folder; it need not exist. */
  protected abstract File locateLauncherScript(@NotNull File baseFolder);

  @Override
  public boolean canRestart() {
    final File script = locateLauncherScript(directories.getAppRoot());
    // A null path, or a path that is not an existing file, means there is no restart.
    return script != null && script.isFile();
  }

  @NotNull
  @Override
  public Runnable getExitAction() {
    return () -> {
      // Closes the socket before the script starts, so the new instance can bind it; a failure to
      // close is only logged.
      if (localServerSocket != null) {
        try {
          localServerSocket.close();
        }
        catch (IOException e) {
          LOG.warn("Closing the local server socket failed", e);
        }
      }
      // Runs the script with the installation root as its working directory. A failed start is
      // logged and the exit continues.
      if (canRestart()) {
        final File script = locateLauncherScript(directories.getAppRoot());
        try {
          new ProcessBuilder(script.getAbsolutePath()).directory(directories.getAppRoot()).start();
        }
        catch (IOException e) {
          LOG.warn("Starting " + script + " failed", e);
        }
      }
      // Disposing the display ends the UI loop whether or not the restart worked.
      SwtThreads.disposeDisplay();
    };
  }

  @Override
  public void show(@NotNull String message) {
    // Logs the message at once on the calling thread; the box appears later, through the executor.
    LOG.info(message);
    executor.execute(() -> {
      // Display.getCurrent needs the executor to run this task on the display thread.
      final Display display = Display.getCurrent();
      Shell shell = display.getActiveShell();
      // When no shell is active, the first shell becomes the parent; when there is no shell at
      // all, the message stays only in the log.
      if (shell == null && display.getShells().length > 0) {
        shell = display.getShells()[0];
      }
      if (shell == null) {
        return;
      }
      final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText(AppInfo.getLabel());
      box.setMessage(message);
      box.open();
    });
  }
}
