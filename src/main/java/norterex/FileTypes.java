/*
 * Classifies files, reads symlink targets, and reads or sets the executable bit. It prefers
 * NativeFiles and falls back to java.io.File checks, or to running "ls -ld" through ProcessRunner
 * when a Config2 executor is supplied. detectType tries native detection first. If that cannot
 * decide, it runs an ls check for paths that are missing or whose canonical form differs from the
 * absolute one, and finally uses plain File tests. A static flag makes the fallback warning appear
 * at most once per process.
 */
package norterex;

import com.miratra.dvcs.core.util.jna.NativeFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileTypes {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.fileutil");

  /**
   * Both flags cover the same platforms. When they are false, detectType skips NativeFiles,
   * isSymlinkByLs answers false, and isExecutable and setExecutable answer false.
   */
  public static final boolean jnaAvailable = Platform.isLinux() || Platform.isFreeBsd() || Platform.isMac() || Platform.isSolaris();
  public static final boolean executableSupported = Platform.isLinux() || Platform.isFreeBsd() || Platform.isMac() || Platform.isSolaris();

  private static boolean symlinkFallbackWarned = false;
  private static boolean executableWarned = false;

  public static boolean exists(File path, Config2 executor) {
    // File.exists follows links, so a dangling symlink reports false there and is caught by the
    // type check instead.
    return path.exists() || detectType(path, executor) == FileType.SYMLINK;
  }

  public static FileType detectType(File f, Config2 executor) {
    if (log.isDebugEnabled())
      log.debug("Detecting file type for " + f);

    FileType result = null;

    if (f == null) {
      return FileType.UNKNOWN;
    }

    if (Platform.isWindows()) {
      result = detectPlainType(f);
    }
    else {
      // Try efficient detection
      if (jnaAvailable) {
        if (log.isDebugEnabled())
          log.debug("  efficient detection for " + f);

        // A null from the native helper means it could not decide, which sends the path to the
        // slower checks below.
        result = NativeFiles.detectType(f);
      }

      if (result == null) {
        // Symlink detection (expensive)
        if (executor == null) {
          log.debug("No executor specified; using plain java-detection");
          result = detectPlainType(f);
        }
        else {
          // A missing path may still be a dangling symlink. The parent is listed, and an ls check
          // runs only when an entry with the same name is found.
          if (!f.exists()) {
            if (log.isDebugEnabled())
              log.debug("  path " + f + " does not exist");

            File parent = f.getParentFile();
            if (f.getParentFile() != null) {
              List<File> children = new ArrayList<File>(FileUtil.listFilesComposed(parent));
              // On Mac the decomposed listing is added as well, so the name is compared in both
              // Unicode forms.
              if (Platform.isMac()) {
                children.addAll(FileUtil.listFilesDecomposed(parent));
              }

              for (File entry : children) {
                if (entry.getName().equals(f.getName()) && isSymlinkByLs(f, executor)) {
                  result = FileType.SYMLINK;
                  break;
                }
              }
            }
          }
          else {
            if (log.isDebugEnabled()) {
              log.debug("  possibly expensive symlink check for " + f);
            }

            String absolutePath = f.getAbsolutePath();
            String canonicalPath;

            try {
              canonicalPath = f.getCanonicalPath();
            }
            catch (IOException e) {
              canonicalPath = f.getAbsolutePath();
            }

            if (log.isDebugEnabled()) {
              log.debug("  absolutePath=" + absolutePath);
              log.debug("  canonicalPath=" + canonicalPath);
            }

            // A symlinked parent directory also makes the two paths differ, so ls checks whether f
            // itself is the link.
            if (!absolutePath.equals(canonicalPath)) {
              // Symlink or case-insensitive filesystem
              if (isSymlinkByLs(f, executor)) {
                result = FileType.SYMLINK;
              }
            }
          }
        }
      }
    }

    // Reached whenever the earlier checks left the type open. A missing path that ls did not
    // confirm as a link ends up as NONE here.
    if (result == null) {
      if (log.isDebugEnabled()) {
        log.debug("  default detection for " + f);
      }

      result = detectPlainType(f);
    }

    return result;
  }

  public static boolean hasAttribute(File f, String name) {
    if ((f == null) || (name == null) || !jnaAvailable) {
      return false;
    }

    return NativeFiles.hasAttribute(f, name);
  }

  public static String readSymlinkTarget(File symlink, Config2 executor) {
    if (symlink == null) {
      return null;
    }

    // Try efficient detection
    String result = NativeFiles.readSymlinkTarget(symlink);
    if (result != null) {
      return result;
    }

    // Fall back to using ls
    if (!symlinkFallbackWarned) {
      log.warn("Entering symlink target fallback code.");
      symlinkFallbackWarned = true;
    }

    if (executor == null) {
      log.debug("No executor specified; stopping symlink detection");
      return null;
    }

    String stdout = null;

    LsCommandSource lsCommandSource = LsCommandSource.DEFAULT;

    try {
      stdout = ProcessRunner.runForOutput(
        Arrays.asList(lsCommandSource.getCommand(), "-ld", symlink.getAbsolutePath()),
        /* label: */ "ls -ld",
        executor);
    } catch (Throwable t) {
      log.error("Symlink resolving failed", t);
    }

    // Takes the text after the last " -> " in the listing. For example, "lrwxrwxrwx ... link ->
    // ../lib\n" gives "../lib" once the single trailing newline is cut. A failed ls run was logged
    // above and leaves stdout null, which returns null here.
    if ((stdout == null) || (stdout.lastIndexOf(" -> ") < 0)) {
      return null;
    }

    int pos = stdout.lastIndexOf(" -> ") + " -> ".length();
    if (pos > stdout.length()) {
      return null;
    }

    String s = stdout.substring(pos);
    if (s.endsWith("\n")) {
      s = s.substring(0, s.length() - "\n".length());
    }

    return s;
  }

  public static boolean isExecutable(File f) {
    if (!executableSupported) {
      return false;
    }

    Boolean x = NativeFiles.isExecutable(f);
    // NativeFiles answers with a Boolean. A null answer means the bit could not be read; it
    // triggers a one-time warning and is treated as not executable.
    if (Boolean.TRUE.equals(x)) {
      return true;
    }
    else if (Boolean.FALSE.equals(x)) {
      return false;
    }
    else {
      if (executableSupported && !executableWarned) {
        executableWarned = true;
        log.warn("Detection of executable bit not working.");
      }

      return false;
    }
  }

  public static boolean setExecutable(File f, boolean executable) {
    if (!executableSupported) {
      return false;
    }

    if ((f == null) || !f.exists()) {
      return false;
    }

    // Make sure not to follow the symlink
    if (detectType(f, null) == FileType.SYMLINK) {
      return false;
    }

    return NativeFiles.setExecutable(f, executable);
  }

  private static boolean isSymlinkByLs(File f, Config2 executor) {
    if (!jnaAvailable) {
      return false;
    }

    if (!symlinkFallbackWarned) {
      log.warn("Entering symlink target fallback code.");
      symlinkFallbackWarned = true;
    }

    if (log.isDebugEnabled()) {
      log.debug("  expensive symlink check for " + f);
    }

    String stdout = null;

    LsCommandSource lsCommandSource = LsCommandSource.DEFAULT;

    try {
      final String command = lsCommandSource.getCommand();
      if (command == null)
        return false;

      stdout = ProcessRunner.runForOutput(
        Arrays.asList(command, "-ld", f.getAbsolutePath()),
        /* label: */ "ls -ld",
        executor);
    } catch (Throwable t) {
      log.error("Symlink check failed", t);
    }

    // The first character of ls -ld output is the type letter, 'l' for a symbolic link. A failed
    // run or a null command answers false.
    return stdout != null && stdout.startsWith("l");
  }

  private static FileType detectPlainType(File file) {
    if (file.isFile()) {
      return FileType.FILE;
    }
    else if (file.isDirectory()) {
      return FileType.DIR;
    }
    else if (!file.exists()) {
      // File tests follow links, so a dangling symlink ends here as NONE. An existing entry that
      // is neither a file nor a directory gives UNKNOWN.
      return FileType.NONE;
    }
    else {
      return FileType.UNKNOWN;
    }
  }
}
