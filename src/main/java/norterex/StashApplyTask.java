/*
 * Applies one stash to a repository with the restoreIndex and dropStash choices fixed at
 * construction. While it runs, a status line names the root folder. Afterwards it reports a full
 * change for the entry so views refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StashApplyTask extends SingleKeyOperation {
    private final RevisionId stash;
    private final boolean restoreIndex;
    private final boolean dropStash;

    public StashApplyTask(RepositoryFileMapper changeContext, @NotNull RevisionId stash, boolean restoreIndex, boolean dropStash) {
        super(changeContext);
        this.stash = stash;
        this.restoreIndex = restoreIndex;
        this.dropStash = dropStash;
    }

    @Override
    @Nullable
    protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
        log.info("Stash apply " + entry + ": " + this.stash + " (restoreIndex=" + this.restoreIndex + ";dropStash=" + this.dropStash + ")");
        // The status text uses only the root directory's name, not its full path.
        flags.setStatus(Messages.get("Applying stash to " + entry.getRoot().getFile().getName()));
        StashCommand command = repository.createStashCommand();
        // If the apply throws ProcessException, the change is never reported and no handler is
        // returned.
        command.applyStash(this.stash, this.restoreIndex, this.dropStash, reporter.getStatus());
        executionContext.onChange(entry, Detail.FULL, false);
        return null;
    }
}
