/*
 * Resolves a bridge ref target to a commit. A symbolic target is followed one level through the
 * converter; any other target returns its stored commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the targets a ref can have in the SVN bridge's repository.
 */
public final class RefTargets {
    private RefTargets() {
    }

    /**
     * The commit the target ends at: its own commit, or for a symbolic target the commit of the
     * ref it links to (null while that ref does not exist).
     */
    @Nullable
    public static Commit resolve(@NotNull EolConverter repo, @NotNull BridgeRefTarget target) {
        if (target.isSymbolic()) {
            return repo.resolveCommit(target.getSymbolicRef());
        }
        return target.getCommit();
    }
}
