package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the branches a commit of the log is on, for the commit details' "on branches" line.
 */
public interface CommitBranchLookup {

    /**
     * The branches that contain the commit, in no particular order; empty for none.
     */
    @NotNull
    List<RefName> findBranches(@NotNull RepositoryNode commit);
}
