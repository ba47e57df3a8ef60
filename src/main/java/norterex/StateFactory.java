package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the dump editor's tree reader the file states it builds copy sources from: which git branch
 * holds an SVN path.
 */
public interface StateFactory {
    /**
     * The binding, with its wildcards filled, of the branch whose SVN path holds the path or is
     * it; null when no branch does.
     */
    @Nullable
    BranchBinding getBinding(@NotNull String svnPath);
}
