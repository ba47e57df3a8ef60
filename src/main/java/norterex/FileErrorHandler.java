/*
 * Builds a platform-specific command and starts it on the executor, so the caller never waits.
 * Only a failure to start the process reaches onError. The process's exit status and output are
 * never read.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reveals a file in the platform's file manager, in the background; a failure to start the file
 * manager goes to onError.
 */
abstract class FileErrorHandler {

  private static final File XDG_OPEN = new File("/usr/bin/xdg-open");

  private final Config2 executor;

  protected FileErrorHandler(@NotNull Config2 executor) {
    this.executor = executor;
  }

  protected abstract void onError(IOException cause, @Nullable File file);

  public boolean isRevealSupported() {
    // On platforms other than Windows and macOS, revealing works only when /usr/bin/xdg-open is a
    // regular file.
    return Platform.isWindows() || Platform.isMac() || XDG_OPEN.isFile();
  }

  @NotNull
  public String getRevealName() {
    if (Platform.isWindows())
      return "Explorer";
    if (Platform.isMac())
      return "Finder";
    return "File Manager";
  }

  public void reveal(@NotNull final File file) {
    executor.execute(() -> {
      try {
        // start() is not waited on, so a file manager that starts and then fails is not reported.
        new ProcessBuilder(createCommand(file)).start();
      } catch (IOException e) {
        onError(e, file);
      }
    });
  }

  @NotNull
  private static String[] createCommand(@NotNull File file) {
    if (Platform.isWindows())
      return new String[] { "explorer.exe", "/select," + file.getAbsolutePath() };
    if (Platform.isMac())
      return new String[] { "/usr/bin/open", "--reveal", file.getAbsolutePath() };
    // xdg-open can't select a file, so the folder holding it is opened.
    final File folder = file.getParentFile() != null ? file.getParentFile() : file;
    return new String[] { XDG_OPEN.getPath(), folder.getAbsolutePath() };
  }
}
