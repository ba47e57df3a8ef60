/*
 * Background loader for JumpToCommitAction: it requests the commit's selection from the owner's
 * repository when it differs from the current one, runs the returned reveal on the SWT thread,
 * checks for cancellation, then for a changed-file target requests the commit info and changes
 * before building the action's handler.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jumps to a comment off the UI thread: selects the comment's commit in the log unless the files
 * panel already shows it, and for a comment on a changed file waits until the commit's files are
 * shown and selects that file. A view that does not get ready in time ends the job with a
 * CommentNavigationException.
 */
final class CommentSelector implements ResultLoader {
    private final JumpToCommitAction owner;
    private final RevisionId commitId;
    @Nullable
    private final RevisionId selected;

    CommentSelector(@NotNull JumpToCommitAction owner, @NotNull RevisionId commitId, @Nullable RevisionId selected) {
        this.owner = owner;
        this.commitId = commitId;
        this.selected = selected;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the requests leave load without being
     * declared or wrapped.
     */
    @Override
    @SneakyThrows
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) throws Cancellation {
        if (!ObjectUtil.equal(commitId, selected)) {
            // The log loads the commit first when it is not loaded yet; the selection itself is
            // applied on the UI thread.
            Runnable reveal = owner.repository.request(new SelectionRequest(commitId, SelectionMode.SET), flags, cancelToken);
            if (reveal != null) {
                SwtThreads.runInSwtThread(reveal);
            }
        }
        // Checked after the selection request so a cancelled job stops before the file steps; the
        // reveal may already have been queued.
        if (cancelToken.isCancelled()) {
            throw new Cancellation();
        }

        if (owner.context instanceof ChangedFileTarget) {
            ChangedFileTarget target = (ChangedFileTarget) owner.context;
            JumpToCommitAction.requestCommitInfo(owner, target);
            JumpToCommitAction.requestChanges(owner, target);
        }
        // Reached for every target; only a ChangedFileTarget gets the extra info and change
        // requests first.
        return owner.createHandler(owner.context, owner.getText());
    }
}
