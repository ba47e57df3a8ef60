/*
 * Walks a repository's submodules recursively and rebuilds those whose sync state shows a URL
 * mismatch or no head. execute sets up a StatusWalker whose listener calls back into reinitialize
 * for each submodule it reports. reinitialize leaves OK submodules alone and rejects other states.
 * For the rest, it matches the submodule's single remote URL against the new one, moves the old
 * directory aside, and runs an SvnSubmoduleInitTask in a new repository at the same path.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class SubmoduleInitializer extends RepoOperation {
    /**
     * Null unless setUrl is called. execute passes it to the walker only when it is set.
     */
    private String url = null;

    public SubmoduleInitializer(@NotNull EolConverter services) {
        super(services);
    }

    @SneakyThrows
    protected void execute(ProgressMonitor2 monitor) {
        StatusWalker task = new StatusWalker(this.services);
        if (this.url != null) {
            task.setUrl(this.url);
        }

        FileLocator context = this.services.getFileLocator();
        task.setRecursive(true);
        // The callback holds this instance, the monitor and the file locator, so every reported
        // submodule reaches reinitialize with the same context.
        task.setListener(new SubmoduleInitCallback(this, monitor, context));
        task.run(monitor);
    }

    protected void validate() {
        SvnLog.check(this.url == null);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SneakyThrows
    final void reinitialize(SyncResult syncSha, Submodule sub, ProgressMonitor2 monitor, FileLocator subCtx, DirectoryPath remoteUrl) {
        SvnLog.checkNotNull(syncSha);
        SyncState state = syncSha.getState();
        // An OK state means there is nothing to do, and the method returns without any action.
        if (state != SyncState.OK) {
            if (state != SyncState.URL_MISMATCH && state != SyncState.NO_HEAD) {
                throw new NorteRexException("Cannot re-initialize svn submodule \"" + sub.getPath() + "\": invalid status");
            } else if (remoteUrl == null) {
                throw new NorteRexException("Cannot re-initialize svn submodule \"" + sub.getPath() + "\": cannot resolve its url " + sub.getUrl());
            } else {
                // A submodule whose directory does not exist yet is only logged and skipped, not
                // treated as an error.
                File subRoot = subCtx.locate(sub.getPath());
                if (subRoot == null || !subRoot.exists()) {
                    SvnLog.getLogger().warn("Submodule for " + sub.getPath() + " does not yet exist.");
                    return;
                }

                // The old repository is opened only to read its config, features and SVN mode. The
                // finally block closes it even when a check throws.
                EolConverter subWS = EolConverter.open(subRoot, null, this.services.getFileSystemChecker());

                DirectoryPath subPath;
                RepositoryFeatures features;
                boolean force;
                try {
                    Collection sections = subWS.getConfig().getEntries();
                    // Exactly one remote section is required; with none or several the registered
                    // URL is ambiguous, so the method throws.
                    if (sections.size() != 1) {
                        throw new NorteRexException("Can\'t determine repository configuration for submodule " + sub.getPath() + ".");
                    }

                    SvnRemoteConfig section = (SvnRemoteConfig) sections.iterator().next();
                    subPath = DirectoryPath.matchRemote(section.getUrl(), remoteUrl, section.getName());
                    if (subPath == null) {
                        throw new NorteRexException("No match found between current URL and registered URL for submodule " + sub.getPath() + ". Please get rid of the submodule manually, then re-initialize it.");
                    }

                    features = subWS.getFeatures();
                    force = subWS.getRemotes().isSvnMode();
                } finally {
                    subWS.close();
                }

                // The old tree is moved aside, starting from its path plus "~", instead of being
                // deleted. A failed move throws before anything new is created.
                File backupDir = new File(subRoot.getAbsolutePath() + "~");
                if (!SvnFileUtils.moveToAvailableName(subRoot, backupDir, 100)) {
                    throw new NorteRexException("Could not rename " + subRoot + " to temporary file " + backupDir);
                } else {
                    // A new, empty repository is created at the original path for the init task to
                    // fill.
                    SvnFileUtils.ensureDirectory(subRoot);
                    subWS = EolConverter.create(subRoot, null, this.services.getFileSystemChecker());

                    try {
                        SvnSubmoduleInitTask initTask = new SvnSubmoduleInitTask(subWS, subPath,
                                ((SvnSubmoduleEntry) sub).getLayout(), features);
                        // Force follows whether the old repository was in SVN mode.
                        initTask.setForce(force);
                        // Only pass the new URL if it differs from the matched one
                        initTask.setNewUrl(subPath.equals(remoteUrl) ? null : remoteUrl);
                        initTask.setRecursive(true);
                        initTask.execute(monitor);
                    } finally {
                        subWS.close();
                    }
                }
            }
        }
    }
}
