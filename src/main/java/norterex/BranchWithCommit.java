/*
 * Pairs a commit ID with the ref name that points at it, the unit that branch and tag listings
 * return. Both fields are set once in the constructor and never change afterwards, so instances
 * can serve as map keys or set members. The static helpers project any collection of ref targets
 * into parallel lists of names or of commits, keeping the input's iteration order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BranchWithCommit
implements RefTarget {
    private final RevisionId commit;
    private final RefName branchName;

    /**
     * The output has one entry per input element, in iteration order; an empty collection gives an
     * empty list.
     */
    public static List<RefName> toBranchNames(Collection<? extends RefTarget> branches) {
        ArrayList<RefName> result = new ArrayList<RefName>();
        for (RefTarget target : branches) {
            result.add(target.getRef());
        }
        return result;
    }

    public static List<RevisionId> toCommits(Collection<? extends RefTarget> branches) {
        ArrayList<RevisionId> result = new ArrayList<RevisionId>();
        for (RefTarget target : branches) {
            result.add(target.getCommitId());
        }
        return result;
    }

    public BranchWithCommit(@NotNull RevisionId commit, @NotNull RefName branchName) {
        this.commit = commit;
        this.branchName = branchName;
    }

    @Override
    @NotNull
    public RevisionId getCommitId() {
        return this.commit;
    }

    @Override
    @NotNull
    public RefName getRef() {
        return this.branchName;
    }

    @Override
    public String toString() {
        return this.commit + "(" + this.branchName + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof, so a subclass instance never equals a
        // BranchWithCommit even when both fields match.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        BranchWithCommit other = (BranchWithCommit)obj;
        return this.commit.equals(other.commit) && this.branchName.equals(other.branchName);
    }

    @Override
    public int hashCode() {
        // XOR of both field hashes keeps hashCode consistent with equals, which compares exactly
        // these two fields.
        return this.commit.hashCode() ^ this.branchName.hashCode();
    }
}
