/*
 * Wraps SVNKit's working-copy root lookup so that callers get a File or null rather than handling
 * SVNException.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Finds SVN working copies on disk.
 */
final class SvnWorkingCopies {
    private SvnWorkingCopies() {
    }

    /**
     * The root of the SVN working copy that holds the folder, an external counting as a working
     * copy of its own; null when the folder is in none or the working copy can't be read.
     */
    @Nullable
    static File findRoot(@NotNull File folder) {
        try {
            return SVNWCUtil.getWorkingCopyRoot(folder, true);
        } catch (SVNException e) {
            // Only SVNException is turned into null; a runtime exception from SVNKit still reaches
            // the caller.
            return null;
        }
    }
}
