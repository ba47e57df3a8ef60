/*
 * An exclusion rule that ignores its arguments and matches every path, whether file or directory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Excludes every path.
 */
final class AlwaysRule extends ExclusionRule
{
    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        return true;
    }
}
