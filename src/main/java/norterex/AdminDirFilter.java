/*
 * Excludes any path whose last name equals the Subversion admin directory name that SVNKit
 * reports, whatever the root or directory flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

final class AdminDirFilter extends ExclusionRule
{
    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        return SVNFileUtil.getAdminDirectoryName().equals(SvnPathUtils.getName(path));
    }
}
