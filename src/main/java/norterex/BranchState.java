/*
 * Declares the read side of a branch's SVN state: one refreshing call that can fail with
 * NorteRexException, one query that can't, and two getters that may return null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the history of a local branch says about SVN: the latest commit on it that was fetched
 * from SVN, and the branch binding that commit came through. {@link #refresh()} reads it again.
 */
public interface BranchState {
    void refresh() throws NorteRexException;

    /** Tells whether no commit on the branch's history was fetched from SVN. */
    boolean hasNoFetchedCommits();

    @Nullable
    BranchBinding getBinding();

    @Nullable
    SvnRemoteConfig getCommit();
}
