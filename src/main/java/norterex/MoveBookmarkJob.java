/*
 * Repository operation that first sets the action's bookmark on the chosen commit, then updates
 * the working copy to that bookmark. The clean flag chosen in the dialog selects
 * HgUpdateMode.CLEAN; otherwise the update uses HgUpdateMode.CHECK.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MoveBookmarkJob extends AbstractRepositoryOperation {
    final boolean clean;
    final MoveBookmarkAction action;

    MoveBookmarkJob(final MoveBookmarkAction action, final RepositoryFileMapper fileMapper, final boolean clean) {
        super(fileMapper);
        this.action = action;
        this.clean = clean;
    }

    @Override
    protected void run(@NotNull final RepositoryFile item, @NotNull final HgSession session, @NotNull final OperationReporter reporter, @NotNull final ExecutionContext context, @NotNull final Flags f, @NotNull final CancelToken cancelToken) throws ProcessException {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (reporter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (f == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        // Bookmark creation runs with CancelToken.NONE, so only the update below honours the job's
        // cancel token; both steps report through the reporter's status.
        session.createBookmark().createBookmark(this.action.bookmark, this.action.commit.getDetails(), reporter.getStatus(), CancelToken.NONE);
        // Runs only after the bookmark is set; a ProcessException from createBookmark skips the
        // update. With clean set, the update uses CLEAN mode; otherwise CHECK.
        session.createUpdate().update(this.clean ? HgUpdateMode.CLEAN : HgUpdateMode.CHECK, this.action.bookmark, reporter.getStatus(), f, cancelToken);
    }
}
