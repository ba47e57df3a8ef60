/*
 * Static check with no instances. A scan calls describe and stops when it receives a non-null
 * message.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks on a repository that a running status scan consults: why a scan of changes only must
 * stop now, or null while it may go on.
 */
final class RepoKit {

    private RepoKit() {
    }

    /**
     * A reason to stop the scan: the repository is no longer valid, or another git process holds
     * the index lock, so the index is being rewritten under the scan; null otherwise.
     */
    @Nullable
    public static String describe(@NotNull LocalRepository2 repository) {
        // Validity is checked first, so its message wins when the repository is both invalid and
        // locked.
        if (!repository.isValid()) {
            return "Repository '" + repository.getLocation() + "' is not valid anymore.";
        }
        // Checks only whether git's index.lock file exists in the admin directory at the moment of
        // the call.
        if (new File(repository.getAdminDir(), "index.lock").exists()) {
            return "The index of '" + repository.getLocation() + "' is being written by another process.";
        }
        return null;
    }
}
