/*
 * Gives CachedRepoFactory a folder read on each call from the current git settings' getGitExe, so
 * a settings change applies on the next call.
 */
package norterex;

import java.io.File;

class RepositoryFolderProvider implements RepositoryFolderSource
{
    final AppSettings settings;
    final RepositoryApplication owner;
    
    RepositoryFolderProvider(final RepositoryApplication owner, final AppSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }
    
    @Override
    public File getRepositoryFolder() {
        return this.settings.getSettings().getGitSettings().getGitExe();
    }
}
