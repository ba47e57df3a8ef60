/*
 * Collects every staged change of one repository and hands the resulting change list to a
 * subclass. run opens the repository, lets collectStagedFiles feed each index status entry to the
 * shared collector, closes the repository even on failure, and returns a StagedFilesResult that
 * later calls apply with the built list.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public abstract class StagedFilesOperation implements RepositoryOperation<RepositoryOpener> {
    final StagedChangeCollector collector;
    private final RepositoryFileMapper root;

    protected abstract void apply(@NotNull ChangeList2 changes);

    protected StagedFilesOperation(@NotNull RepositoryFileMapper source) {
        this.collector = new StagedChangeCollector();
        this.root = source;
    }

    @Override
    public final ActionHandler run(@NotNull RepositoryOpener changeOptions, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) {
        LocalRepository repository = changeOptions.open(this.root);
        try {
            this.collectStagedFiles(repository, flags, cancelToken);
            return new StagedFilesResult(this);
        } finally {
            repository.close();
        }
    }

    protected void collectStagedFiles(@NotNull LocalRepository repository, @NotNull Flags flags, @NotNull CancelToken cancelToken) {
        flags.setMessage(Messages.get("Collecting staged files"));
        StatusScanContext repoContext = repository.createWorkTreeView();
        CancelCheck cancelCheck = new CancelCheck(cancelToken);
        GitStatus indexStatus = GitStatus.create(repoContext, StatusFilter.DEFAULT);
        // Every entry from the default status filter goes to the collector, which drops those with
        // no index change; progress is then set to complete.
        Iterator iterator = indexStatus.getStatuses().iterator();

        while (iterator.hasNext()) {
            IndexStatusEntry entry = (IndexStatusEntry) iterator.next();
            this.collector.addChange(entry, this.root);
        }

        flags.setProgress(1L, 1L);
    }
}
