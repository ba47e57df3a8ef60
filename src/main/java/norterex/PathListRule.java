/*
 * An ExclusionRule over a fixed list of patterns; an empty list matches nothing.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Matches the paths that one of the given patterns matches, e.g. the configured excluded paths.
 */
final class PathListRule extends ExclusionRule
{
    @NotNull
    private final List<NodePath> patterns;

    PathListRule(@NotNull List<NodePath> patterns)
    {
        this.patterns = patterns;
    }

    @Override
    public boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        for (NodePath pattern : patterns)
        {
            // Returns at the first matching pattern, so pattern order changes only how many are
            // tried, not the result.
            if (pattern.matches(path))
                return true;
        }
        return false;
    }
}
