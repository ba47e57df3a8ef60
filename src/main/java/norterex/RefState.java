/*
 * Built only through fromRepo, which reads the repository's working-copy branch and dir state at
 * that moment into two final fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch state of a Mercurial repository when its log was loaded: the branch of the working
 * copy and the branches, tags and bookmarks of the repository.
 */
public final class RefState
{
    @Nullable
    private final HgRefName branch;
    @NotNull
    private final BranchesState refs;

    @NotNull
    public static RefState fromRepo(@NotNull Repository5 repository)
    {
        return new RefState(repository.getBranch(), repository.getDirState());
    }

    private RefState(@Nullable HgRefName branch, @NotNull BranchesState refs)
    {
        this.branch = branch;
        this.refs = refs;
    }

}
