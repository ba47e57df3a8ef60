/*
 * Answers FileSystemChecker queries from a RepoConfig: availability, layered boolean settings and
 * the FS instance come from the config. isTrustedFile and isTrustedDir instead probe the given
 * directory with temporary files, delete them, and log any IOException and return false.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class SvnFileSystem implements FileSystemChecker {
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.svn");
  private final RepoConfig config;

  public SvnFileSystem(@NotNull RepoConfig config) {
    this.config = config;
  }

  @Override
  public boolean isAvailable() {
    return this.config.isAtLeast171();
  }

  @Override
  public boolean isMatch(EolConverter repo, String section, String subsection, boolean expected) throws NorteRexException {
    try {
      return this.config.getLayeredBoolean(repo.getRepository(), section, subsection, expected);
    } catch (ProcessException e) {
      throw NorteRexException.wrap(e);
    }
  }

  @Override
  public FS getFs() {
    return this.config.getFS();
  }

  // Checks on a temporary file whether the executable flag can be set and read back.
  @Override
  public boolean isTrustedFile(File dir) {
    Preconditions.checkArgument(dir.isDirectory());

    try {
      File file = File.createTempFile("norterex", null, dir);
      // && short-circuits, so isExecutable runs only when setting the flag succeeded.
      boolean result = FileTypes.setExecutable(file, true) && FileTypes.isExecutable(file);
      FileUtil.delete(file);
      return result;
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
  }

  // Checks on temporary files whether a link to another file can be created and read back.
  @Override
  public boolean isTrustedDir(File dir) {
    Preconditions.checkArgument(dir.isDirectory());

    try {
      File targetFile = File.createTempFile("norterex", null, dir);
      File sourceFile = File.createTempFile("norterex", null, dir);
      // The source temp file is deleted at once and only its path is reused; the value checked on
      // it is the target's bare name, not its full path.
      FileUtil.delete(sourceFile);
      String targetValue = targetFile.getName();
      boolean result = FileTypes.hasAttribute(sourceFile, targetValue) && ObjectUtil.equal(FileTypes.readSymlinkTarget(sourceFile, null), targetValue);
      FileUtil.delete(sourceFile);
      FileUtil.delete(targetFile);
      return result;
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
  }
}
