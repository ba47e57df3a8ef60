/*
 * Drops each listed stash in list order through one stash command of the repository, logging the
 * list first. It then reports a full change for the entry so views refresh, and returns no
 * follow-up handler.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DropStashTask extends SingleKeyOperation {
    private final List stashes;

    public DropStashTask(RepositoryFileMapper changeContext, List stashes) {
        super(changeContext);
        this.stashes = stashes;
    }

    @Override
    @Nullable
    protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
        log.info("Stash drop " + entry + ": " + this.stashes);
        StashCommand command = repository.createStashCommand();
        Iterator iterator = this.stashes.iterator();

        // Each element is cast to RevisionId. The first drop that throws leaves the later stashes
        // in place and the change unreported.
        while(iterator.hasNext()) {
            RevisionId stash = (RevisionId)iterator.next();
            command.dropStash(stash, reporter.getStatus());
        }

        executionContext.onChange(entry, Detail.FULL, false);
        return null;
    }
}
