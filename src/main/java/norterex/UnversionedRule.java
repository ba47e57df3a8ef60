/*
 * Decides for each path whether the exclusion rule applies by asking SVNKit for the local status
 * of that one file. Unversioned, unknown and ignored nodes match; anything under version control
 * does not.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * Matches files and directories that the Subversion working copy does not hold under version
 * control; a path outside any working copy counts as unversioned.
 */
final class UnversionedRule extends ExclusionRule
{
    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // Each call builds and disposes its own manager, so nothing is kept between calls.
        final SVNClientManager manager = SVNClientManager.newInstance();
        try
        {
            // The false argument asks for local status only, without contacting the repository.
            final SVNStatus status = manager.getStatusClient().doStatus(new File(path), false);
            if (status == null)
                return true;
            final SVNStatusType type = status.getNodeStatus();
            return type == SVNStatusType.STATUS_UNVERSIONED || type == SVNStatusType.STATUS_NONE
                || type == SVNStatusType.STATUS_IGNORED;
        }
        catch (SVNException e)
        {
            return true;
        }
        finally
        {
            manager.dispose();
        }
    }
}
