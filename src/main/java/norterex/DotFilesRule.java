/*
 * Tests a path's name for a leading dot, so that hidden Unix entries can be excluded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Matches files and directories whose name starts with a dot, the hidden entries of Unix systems.
 */
final class DotFilesRule extends ExclusionRule
{
    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // Matches on the last path segment only; "." and ".." are no names of their own.
        final String name = SvnPathUtils.getName(path);
        // For example ".svn" and "..." match, while "." and ".." do not.
        return name.startsWith(".") && !name.equals(".") && !name.equals("..");
    }
}
