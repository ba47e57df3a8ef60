/*
 * Decides whether a path is excluded by checking only its final name against the global ignore
 * patterns of SVNKit's default options. The repository root and the directory flag play no part,
 * so a file and a folder with the same name get the same answer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNOptions;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Matches files and directories whose name is ignored by the Subversion configuration's global
 * ignore patterns (editor backups, build output and the like), read once from the user's config.
 */
final class ContentIgnoreRule extends ExclusionRule
{
    private final ISVNOptions options = SVNWCUtil.createDefaultOptions(true);

    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // Matches on the last path segment only, as the patterns name files, not paths.
        return DefaultSVNOptions.isIgnored(options, SvnPathUtils.getName(path));
    }
}
