/*
 * Keeps the cached file model of one repository working tree up to date. create requires a
 * directory and builds the refresher with a ModelAdapter over the same executor provider.
 * refreshAll scans the requested paths and can log timing and entry counts. For a full root
 * refresh, it also forces git index refreshes on the shared roots the scanner found. The two
 * refresh overloads either reload a LocalRepository2's index or reopen the root repository and
 * reload the model.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Set;
import lombok.SneakyThrows;

public final class RepositoryRefresher extends FileBackedItem {

    public static final Logger2 STATISTICS_LOG;
    private static final Logger2 LOG;
    private final LockingRepositoryProvider fileKey;
    private final ExecutorProvider settings;

    public static RepositoryRefresher create(final File file, final LockingRepositoryProvider fileKey, final ExecutorProvider executorProvider) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (fileKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        if (executorProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        }
        // Preconditions.check is given false when the file does not exist or is not a directory.
        Preconditions.check(file.isDirectory());
        return new RepositoryRefresher(file, new ModelAdapter(executorProvider), fileKey, executorProvider);
    }

    private RepositoryRefresher(final File file, final ModelHooks entryFactory, final LockingRepositoryProvider fileKey, final ExecutorProvider settings) {
        // Submodule scanning reads the camel-case key, falling back to the dashed key and then to
        // true. For example, with only refresh.scan-into-submodules=false set, the flag is false.
        super(file, LocalRepository2.findAdminDir(file), entryFactory, ConfigReader.getBoolean("refresh.scanIntoSubmodules", ConfigReader.getBoolean("refresh.scan-into-submodules", true)));
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (entryFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        if (fileKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
        }
        this.fileKey = fileKey;
        this.settings = settings;
    }

    public org.eclipse.jgit.util.FS getFileSystem() {
        return this.settings.getExecutor().getFileSystem();
    }

    /**
     * Reads the repository's index again after a git command changed it on disk, so the cached
     * index shows the new state.
     */
    public static void refresh(final LocalRepository2 repository) {
        LOG.debug("Refreshing the index of " + repository.getWorkTree());
        repository.getIndex(true);
    }

    public void refresh(final RepositoryOpener repositoryOpener) throws ProcessException {
        // The root item is expected to be a ResolvedItem; the repository is reopened in place and
        // listeners read it again (a change that ends, as LocalRefreshTask's reload).
        final ResolvedItem resolvedItem = (ResolvedItem) ((RepositoryEvent) this).getRootItem();
        resolvedItem.getDetails().setWorkingCopy(Repository3.reopenRepository(resolvedItem.getFileInfo(), repositoryOpener));
        this.reload();
    }

    public void refreshAll(final Collection collection, final TextSink textSink, final RefreshPolicy callback, final Cancellable cancellable, final RepositoryOpener repositoryOpener) throws ModelException {
        if (collection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (textSink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        }
        if (cancellable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
        }
        // The start time is taken before the scan and the end time right after it, so the optional
        // entry count below is not part of the logged duration.
        final long currentTimeMillis = System.currentTimeMillis();
        final ScannerFactory scannerFactory = new ScannerFactory(this.fileKey, this.settings, cancellable);
        this.scan(collection, scannerFactory, callback, EventContext.DEFAULT, textSink);
        // The whole tree is walked to count entries only when statistics debug logging is on.
        if (RepositoryRefresher.STATISTICS_LOG.isDebugEnabled()) {
            final long currentTimeMillis2 = System.currentTimeMillis();
            final int[] array = { 0 };
            // Counts each visited item as one plus the size of its first collection, summed into
            // array[0].
            this.visit(FilePath.ROOT, new LocalRefreshCounter(this, array));
            RepositoryRefresher.STATISTICS_LOG.debug("Local refresh for " + this.getName() + " (" + array[0] + " entries) took " + (currentTimeMillis2 - currentTimeMillis) + "ms for " + this.describe(collection));
        }
        // Forced index refreshes happen only for a FULL refresh of the root when an opener was
        // supplied; otherwise the method ends after the scan.
        if (StatusList.of(collection).getDetail(FilePath.ROOT) == Detail.FULL && repositoryOpener != null) {
            boolean b = false;
            for (final FilePath filePath : (Set<FilePath>) scannerFactory.getSharedRoots()) {
                this.forceIndexRefresh(repositoryOpener, filePath);
                b = true;
            }
            // Pauses once after all roots, and not at all when the scanner reported no shared
            // roots.
            if (b) {
                Clock.sleep(0.5);
            }
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the body propagate without being
     * declared.
     */
    @SneakyThrows
    private void forceIndexRefresh(final RepositoryOpener repositoryOpener, final FilePath filePath) throws ModelException {
        RepositoryRefresher.LOG.debug("Forcing index refresh");
        final LocalRepository open = repositoryOpener.open(new FileRoot(this.getDirectory(filePath)));
        try {
            try {
                // Executable and cancellation failures are caught before the general
                // ProcessException clause and swallowed, so the finished message is still logged.
                // Any other ProcessException becomes a ModelException. The finally block closes
                // the opened repository in every case.
                open.createIndexUpdateCommand().refresh(false);
            } catch (ExecutableException | ProcessCancelledException ex) {
                // ignored
            } catch (ProcessException ex2) {
                throw new ModelException(ex2);
            }
            RepositoryRefresher.LOG.debug(" Forced index refresh finished");
        } finally {
            open.close();
        }
    }

    static {
        STATISTICS_LOG = LoggerFactory.getLogger("norterex.model.statistics");
        LOG = LoggerFactory.getLogger("norterex.model");
    }
}
