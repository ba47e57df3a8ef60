/*
 * Repository operation that creates either a bookmark or a branch with the name fixed at
 * construction, and sends the command's output to the reporter's status listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AddBranchOrBookmarkAction extends AbstractRepositoryOperation {
    private final HgRefName ref;
    private final boolean bookmark;

    public AddBranchOrBookmarkAction(@NotNull RepositoryFileMapper item, @NotNull HgRefName look, boolean b) {
        super(item);
        this.ref = look;
        this.bookmark = b;
    }

    @Override
    protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags content, @NotNull CancelToken lock) throws ProcessException {
        // True selects a bookmark. NewBranchCallback passes the dialog's bookmark choice here.
        if(this.bookmark) {
            session.createBookmark().addBookmark(this.ref, reporter.getStatus());
        } else {
            session.createBranch().createBranch(this.ref, reporter.getStatus());
        }

    }
}
