package norterex;

import java.io.File;
import org.eclipse.jgit.util.FS;

final class DefaultFileSystemChecker implements FileSystemChecker {
    public boolean isAvailable() {
        return true;
    }

    public boolean isMatch(EolConverter repo, String tag, String refPath, boolean searchRecursively) {
        // Reads the boolean from the repository's own config, with no subsection and false as
        // the default, whatever searchRecursively says.
        return repo.getRepository().getConfig().getBoolean(tag, null, refPath, false);
    }

    public FS getFs() {
        return FS.detect(Boolean.FALSE);
    }

    /**
     * Files and directories count as trusted on every platform except Windows.
     */
    public boolean isTrustedFile(File file) {
        return !Platform.isWindows();
    }

    public boolean isTrustedDir(File dir) {
        return !Platform.isWindows();
    }
}
