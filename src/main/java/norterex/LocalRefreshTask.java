/*
 * Refreshes the status of a whole repository working copy rooted at one directory. refresh scans
 * from the root path with full detail through a session factory built from the provider and
 * holder, and logs the elapsed time at debug level. refreshFileStatus instead reopens the root's
 * existing working copy and reloads, and falls back to a full refresh when there is none.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class LocalRefreshTask extends FileBackedItem {
    private static final Logger2 LOG;
    private final LockingRepositoryProvider provider;
    private final RepositoryHolder2 holder;
    
    /**
     * Instances are built only here, each with a fresh ItemAdapter as its config hook.
     */
    public static LocalRefreshTask create(@NotNull final File repoRoot, @NotNull final LockingRepositoryProvider provider, @NotNull final RepositoryHolder2 holder) {
        final ItemAdapter adapter = new ItemAdapter();
        return new LocalRefreshTask(repoRoot, adapter, provider, holder);
    }
    
    private LocalRefreshTask(@NotNull final File repoRoot, @NotNull final ConfigHook adapter, @NotNull final LockingRepositoryProvider provider, @NotNull final RepositoryHolder2 holder) {
        // Submodule scanning reads the camel-case key first; when that is unset the hyphenated key
        // is used, and the value is true when neither is set.
        super(repoRoot, new File(repoRoot, FilePath.ROOT.toPathString()), adapter, ConfigReader.get("refresh.scanIntoSubmodules", ConfigReader.get("refresh.scan-into-submodules", true)));
        this.provider = provider;
        this.holder = holder;
    }
    
    public void refreshFileStatus(final HgSessionFactory factory) throws ProcessException, ModelException {
        final DirectoryChangeImpl item = (DirectoryChangeImpl) getRootItem();
        // A root not scanned yet (a repository just created), or scanned before its repository was
        // there (a clone's target), has no working copy to reopen: it is scanned in full.
        if (item == null || item.getNode() == null) {
            refresh(TextSink.NONE, OperationReporter.NULL);
            return;
        }
        // The reopened working copy is stored in the root's details before reload runs.
        item.getDetails().setWorkingCopy(WorkingCopy.reopen(item.getNode(), factory));
        reload();
    }
    
    public void refresh(final TextSink sink, final OperationReporter monitor) throws ModelException {
        // The elapsed milliseconds cover the whole scan and are logged only when debug is enabled.
        final long start = System.currentTimeMillis();
        final ChangeSessionFactory factory = new ChangeSessionFactory(this.provider, this.holder);
        scan(Collections.singleton(new PathState(FilePath.ROOT, Detail.FULL)), factory, monitor, EventContext.DEFAULT, sink);
        if (LocalRefreshTask.LOG.isDebugEnabled()) {
            LocalRefreshTask.LOG.debug("Local refresh for " + getName() + " took " + (System.currentTimeMillis() - start) + "ms for entire repository.");
        }
    }
    
    static {
        LOG = LoggerFactory.getLogger("norterex.model.statistics");
    }
}
