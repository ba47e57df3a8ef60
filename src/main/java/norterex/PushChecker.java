/*
 * Computes a PushResult for one branch in the background and lets callers wait for it. create
 * builds the checker and queues a RefSyncTask right away. result and lock are shared with
 * CheckPushTask and PushCompletion, which read result under the lock. check must run on the SWT
 * thread; it answers at once when a result exists and otherwise runs a progress task that blocks
 * until result is set. hasReflogEntry is a separate helper that searches a branch's reflog for a
 * commit.
 */
package norterex;

import java.io.IOException;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PushChecker {
    static final Logger2 LOG = LoggerFactory.getLogger("norterex.push");
    @NotNull
    final RefName branch;
    private final Config2 taskQueue;
    /**
     * Guards result; CheckPushTask waits on this object until result becomes non-null.
     */
    @NotNull
    final Object lock;
    /**
     * Null until the background check finishes; once it is set, check completes callbacks
     * immediately.
     */
    @Nullable
    PushResult result;

    public static PushChecker create(@NotNull RefName branch, @NotNull BranchContext context, @NotNull RepositoryOpener opener, @NotNull Config2 taskQueue) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (taskQueue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // Construction and start are kept together so that every checker returned here already
            // has its background task queued.
            PushChecker checker = new PushChecker(branch, taskQueue);
            checker.start(context, opener, taskQueue);
            return checker;
        }
    }

    public static boolean isSingleBranch(Set branches) {
        return branches.size() == 1;
    }

    private PushChecker(@NotNull RefName branch, Config2 taskQueue) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.lock = new Object();
            this.branch = branch;
            this.taskQueue = taskQueue;
        }
    }

    public void check(ActionContext context, CompletionHandler2<PushResult> callback) {
        SwtThreads.checkSwtThread();
        synchronized(this.lock) {
            // When a result already exists, the callback runs right here while the lock is held,
            // and no progress task is started.
            if (this.result != null) {
                callback.complete(this.result);
                return;
            }
        }

        // Otherwise CheckPushTask does the waiting through TaskProgress, and errors are reported
        // through ActionErrorHandler.
        TaskProgress.run(new CheckPushTask(this, callback), this.taskQueue, "Checking push conditions", false, true, new ActionErrorHandler(context), context);
    }

    private void start(BranchContext context, RepositoryOpener opener, Config2 taskQueue) {
        taskQueue.execute(new RefSyncTask(this, opener, context));
    }

    /**
     * Returns true when any reflog entry of the branch, read through getReverseEntries, has
     * commitId as its old or new id; a missing reflog reader is logged and gives false.
     * IOException and IllegalArgumentException are wrapped in ProcessException.
     */
    @SneakyThrows
    static boolean hasReflogEntry(LocalRepository2 repository, RefName branch, RevisionId commitId) {
        try {
            ReflogReader reflog = repository.getRepository().getReflogReader(branch.getFullName());
            if (reflog == null) {
                LOG.debug("No reflogReader for '" + branch + "'");
                return false;
            }

            for (ReflogEntry entry : reflog.getReverseEntries()) {
                if (!Shas.wrap(entry.getOldId()).equals(commitId) && !Shas.wrap(entry.getNewId()).equals(commitId)) {
                    continue;
                }
                return true;
            }
            return false;
        } catch (IOException | IllegalArgumentException e) {
            throw new ProcessException(e);
        }
    }
}
