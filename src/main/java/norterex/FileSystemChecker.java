/*
 * Contract for checking availability, reading a boolean config flag from a repository, supplying
 * the JGit FS, and judging files and directories. DEFAULT is the stock implementation.
 */
package norterex;

import java.io.File;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public interface FileSystemChecker {
    FileSystemChecker DEFAULT = new DefaultFileSystemChecker();

    boolean isAvailable();

    boolean isMatch(@NotNull EolConverter repo, String tag, String refPath, boolean searchRecursively) throws NorteRexException;

    FS getFs();

    boolean isTrustedFile(File file);

    boolean isTrustedDir(File dir);
}
