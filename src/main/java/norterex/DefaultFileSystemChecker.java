package norterex;

import java.io.File;
import org.eclipse.jgit.util.FS;

final class DefaultFileSystemChecker implements FileSystemChecker {
    public boolean isAvailable() {
        return true;
    }

    public boolean isMatch(EolConverter repo, String tag, String refPath, boolean searchRecursively) {
        // Delegates to the repository's own checker, with null as the second argument and
        // recursion always off, whatever searchRecursively says.
        return repo.getFileSystemChecker().isMatch(tag, null, refPath, false);
    }

    public FS getFs() {
        return FS.detect(Boolean.FALSE);
    }

    /**
     * Files and directories count as trusted on every platform except Windows.
     */
    public boolean isTrustedFile(File file) {
        return !EolConverter.isWindows();
    }

    public boolean isTrustedDir(File dir) {
        return !EolConverter.isWindows();
    }
}
