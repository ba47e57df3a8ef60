/*
 * Extends BranchTracking with the commit prefix and, optionally, the list of all commits that
 * buildTracking computes. Construction enforces that any allCommits list begins with exactly the
 * prefix, throwing ConfigurationException with both lists otherwise. getTrackingResult returns the
 * object itself, which lets callers holding a BranchTracking reach these extra lists.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class BranchTrackingResult extends BranchTracking {
    @NotNull
    private final List commitPrefix;
    private final List allCommits;

    public BranchTrackingResult(@NotNull RefName localRef, RefName remoteRef, @NotNull RevisionId headCommit, @NotNull List localCommits, @NotNull List remoteCommits, @NotNull List commitPrefix, List allCommits) {
        super(localRef, remoteRef, headCommit, localCommits, remoteCommits);
        if (localRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (headCommit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (localCommits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (remoteCommits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (commitPrefix == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (allCommits != null && !allCommits.subList(0, commitPrefix.size()).equals(commitPrefix)) {
            throw new ConfigurationException(allCommits + "\n" + commitPrefix);
        } else {
            this.commitPrefix = commitPrefix;
            this.allCommits = allCommits;
        }
    }

    @Override // norterex.BranchTracking
    public BranchTrackingResult getTrackingResult() {
        return this;
    }

    @NotNull
    public List getCommitPrefix() {
        List unmodifiableList = Collections.unmodifiableList(this.commitPrefix);
        if (unmodifiableList != null) {
            return unmodifiableList;
        }
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }

    /**
     * Null when no git-flow base walk was matched, in contrast to getCommitPrefix, which never
     * returns null.
     */
    public List getAllCommits() {
        return this.allCommits != null ? Collections.unmodifiableList(this.allCommits) : null;
    }
}
