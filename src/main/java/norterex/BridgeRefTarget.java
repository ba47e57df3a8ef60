/*
 * Holds at most one of two targets: each constructor sets one field and leaves the other null, so
 * isCommit and isSymbolic are never both true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a ref of the SVN bridge's repository points at: a commit, or for a symbolic ref the ref it
 * links to; a ref that does not exist points at neither.
 */
public final class BridgeRefTarget {
    @Nullable
    private final Commit commit;
    @Nullable
    private final BranchName symbolicRef;

    /**
     * Passing null builds the target of a ref that does not exist, where both isCommit and
     * isSymbolic are false.
     */
    public BridgeRefTarget(@Nullable Commit commit) {
        this.commit = commit;
        this.symbolicRef = null;
    }

    public BridgeRefTarget(@NotNull BranchName symbolicRef) {
        this.commit = null;
        this.symbolicRef = symbolicRef;
    }

    public boolean isCommit() {
        return commit != null;
    }

    public boolean isSymbolic() {
        return symbolicRef != null;
    }

    @Nullable
    public Commit getCommit() {
        return commit;
    }

    @Nullable
    public BranchName getSymbolicRef() {
        return symbolicRef;
    }
}
