/*
 * Runs a repository operation and, when it fails only because of local changes, retries it with
 * those changes stashed and then reapplied. The first attempt writes into a buffer. That buffer is
 * replayed to the progress listener on success and whenever the original error is rethrown, but
 * discarded when the operation is retried. A retry happens only if the failed attempt left the
 * changed-path set as it was, local changes exist, and no merge or rebase is in progress. Unless
 * StashOptions enables automatic stashing, a page asks the user first. Subclasses supply the
 * operation in doStash, which therefore runs at most twice.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class AutoStashOperation {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.command.stash");
    final String operationName;
    private final LocalRepository repository;
    private final OutputListener progress;
    final boolean automaticStash;
    private final Flags monitor;
    private final StashOptionsOwner stashOptions;
    final ActionContext context;

    protected AutoStashOperation(@NotNull String operation, @NotNull LocalRepository repository, @NotNull OutputListener progress, boolean automatic, @NotNull Flags monitor, @NotNull StashOptionsOwner stashOptionsOwner, @NotNull ActionContext context) {
        this.operationName = operation;
        this.repository = repository;
        this.progress = progress;
        this.automaticStash = automatic;
        this.monitor = monitor;
        this.stashOptions = stashOptionsOwner;
        this.context = context;
    }

    public void execute() throws ProcessException {
        StashOptions stashOptions = this.stashOptions.getStashOptions();
        MessageBuffer buffer = new MessageBuffer();
        // Snapshot of modified paths, untracked ones included, compared after a failure to tell
        // whether the attempt touched the working tree.
        Set before = this.getChangedFiles(true, ChangeScope.DIRTY, this.repository);

        try {
            this.doStash(false, this.repository, buffer, this.monitor);
            buffer.replayTo(this.progress);
        } catch (ProcessException e) {
            // the operation is only retried with stashed local changes if the failed attempt left the working tree untouched
            Set after = this.getChangedFiles(true, ChangeScope.DIRTY, this.repository);
            if(!before.equals(after)) {
                buffer.replayTo(this.progress);
                throw e;
            } else {
                // Local changes means modified tracked paths (untracked excluded) or an index that
                // is not clean; without any, stashing cannot help, so the original error is
                // rethrown.
                boolean hasLocalChanges = !this.getChangedFiles(false, ChangeScope.DIRTY, this.repository).isEmpty() || !this.repository.createDiffCommand().isIndexClean(ChangeScope.DIRTY);
                if(!hasLocalChanges) {
                    buffer.replayTo(this.progress);
                    throw e;
                } else if(this.repository.getValidRepository().isMerging() || this.repository.getValidRepository().isRebasing()) {
                    // A merge or rebase in progress also ends the run with the original error.
                    buffer.replayTo(this.progress);
                    throw e;
                } else {
                    int commandTitle;
                    // The user is asked only when automatic stashing is off. A result of -1
                    // cancels and shows the buffered output; 4 reruns the operation with
                    // force=true and no stash; any other result goes on to stashing.
                    if(!stashOptions.getStashAutomatically()) {
                        StashPageHolder stashPage = new StashPageHolder(this, stashOptions);
                        commandTitle = stashPage.open();
                        if(commandTitle == -1) {
                            buffer.replayTo(this.progress);
                            throw new ProcessCancelledException();
                        }

                        if(commandTitle == 4) {
                            this.doStash(true, this.repository, this.progress, this.monitor);
                            return;
                        }
                    }

                    // The stash message combines the application title and the operation name.
                    // Untracked files go into the stash only when addUntracked is set. A null
                    // result means there is nothing to reapply later.
                    StashEntry2 stash = this.repository.createStashCommand().save(false, stashOptions.getAddUntracked(), AppInfo.getTitle() + ": automatic stash on " + this.operationName + '.', this.progress);
                    try {
                        // The retry writes straight to the progress listener. Any exception it
                        // throws propagates only after the finally block below has tried to
                        // restore the stash.
                        this.doStash(false, this.repository, this.progress, this.monitor);
                    } finally {
                        if (stash != null) {
                            // The stash is reapplied, with index restore and drop requested, only
                            // onto a clean working tree. Otherwise the stash is kept and the user
                            // is told to apply it by hand.
                            if (this.repository.createDiffCommand().isWorkTreeClean(ChangeScope.DIRTY)) {
                                LOG.info("  ... rebuilding local changes from stash " + stash.getDescription());
                                this.repository.createStashCommand().applyStash(stash.getCommit().getId(), true, true, this.progress);
                            } else {
                                LOG.warn("  ... can\'t rebuild local changes from stash " + stash.getDescription() + " due to dirty working tree.");
                                Dialogs.showWarning(this.operationName, "Your local changes have been stashed away, but could not be reapplied.", "Once you have concluded the " + this.operationName + ", you should manually apply the latest stash to get your local changes back into the working tree.", false, this.context);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Performs the actual operation; force is true only for the rerun the stash page requests with
     * result 4.
     */
    protected abstract void doStash(boolean force, LocalRepository repository, OutputListener output, Flags flags) throws ProcessException;

    private Set getChangedFiles(boolean includeUntracked, ChangeScope scope, LocalRepository repository) throws ProcessException {
        DiffCommand diff = repository.createDiffCommand();
        // Without a HEAD no diff is taken and an empty set is returned, so the before and after
        // snapshots compare equal.
        return repository.getValidRepository().getHead() != null ? new HashSet(diff.listModifiedPaths(includeUntracked, scope)) : new HashSet();
    }
}
