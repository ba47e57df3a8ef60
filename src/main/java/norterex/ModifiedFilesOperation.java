/*
 * Base for operations that scan one path of a repository for modified and staged files and then
 * hand the resulting change list to a subclass. run opens the owner's repository, scans through
 * scanModifiedFiles, which subclasses may extend, and returns a ModifiedFilesResult. That result
 * later calls apply with the list built from the shared collector, which ModifiedFilesListener
 * fills during the scan.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public abstract class ModifiedFilesOperation implements RepositoryOperation<RepositoryOpener> {
    final RepositoryFile owner;
    final ChangeListBuilder collector;

    protected abstract void apply(@NotNull ChangeList2 changes);

    protected ModifiedFilesOperation(@NotNull EntryFilter filter, @NotNull RepositoryFile owner) {
        this.owner = owner;
        this.collector = new ChangeListBuilder(filter);
    }

    @Override
    public final ActionHandler run(@NotNull RepositoryOpener changeOptions, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) {
        LocalRepository repository = changeOptions.open(this.owner.getRoot());
        // The repository is closed in the finally block whether the scan succeeds or throws.
        try {
            this.scanModifiedFiles(repository, flags, cancelToken);
            return new ModifiedFilesResult(this);
        } finally {
            repository.close();
        }
    }

    protected void scanModifiedFiles(@NotNull LocalRepository repository, @NotNull Flags flags, @NotNull CancelToken cancelToken) {
        this.scanFileSystem(repository, flags, cancelToken);
    }

    /**
     * SneakyThrows lets checked exceptions from the scan escape without being declared.
     */
    @SneakyThrows
    private void scanFileSystem(LocalRepository repository, Flags flags, CancelToken cancelToken) {
        flags.setMessage(Messages.get("Scanning file system for modified and staged files"));
        RepositoryFileMapper mapper = this.owner.getRoot();
        StatusList statusList = StatusList.of(new PathState(this.owner.getPath(), Detail.STATUS));
        StatusScanContext repoContext = repository.createWorkTreeView();
        StatusScanner2 statusScanner = StatusScanner2.create(statusList, new StatusScanContext(repository.getValidRepository(), repository.getRepoOptions()), new CancelCheck(cancelToken));
        ModifiedFilesListener listener = new ModifiedFilesListener(this, cancelToken, mapper);
        statusScanner.scan(statusScanner.getIgnoreRules(), listener);
    }
}
