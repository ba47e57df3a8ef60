/*
 * Confirms with the user, collects the note entries of the selected comments, and then registers
 * one identity-checked operation that removes those entries through the repository's review
 * database.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that asks for confirmation, then deletes the given pull request comments from the
 * review notes of the repository.
 */
final class DeleteCommentsAction extends ActionItem {

    /**
     * Raw list whose elements must be NotePullRequestComment; execute casts each one and fails on
     * any other type.
     */
    @NotNull
    final List comments;

    @NotNull
    final BranchContext context;

    @NotNull
    final AppliedContext view;

    DeleteCommentsAction(@NotNull final List comments,
                         @NotNull final BranchContext context,
                         @NotNull final AppliedContext view) {
        this.comments = comments;
        this.context = context;
        this.view = view;
        setText(Messages.get("Delete"));
    }

    @Override
    protected void execute() {
        final ActionContext owner = view.getActionContext();
        // The count picks the wording: one comment gives the singular question, and three give "Do
        // you really want to delete 3 comments?".
        final String message = comments.size() == 1
                ? "Do you really want to delete the comment?"
                : "Do you really want to delete " + comments.size() + " comments?";
        // A declined confirmation returns before anything is collected or registered.
        if (!Dialogs.confirm("Delete Comment", message, "Comments can't be restored after deletion.", "Delete Comment", true, owner)) {
            return;
        }

        // The note entries are gathered before the operation is registered. The operation
        // therefore works on this fixed list even if the comments list changes later.
        final List<NoteEntry> entries = new ArrayList<NoteEntry>();
        for (final Object comment : comments) {
            entries.add(((NotePullRequestComment) comment).getNoteEntry());
        }
        // The operation runs through the view's operation filter, which supplies the repository
        // and the identity. The PrefixFilter is given the same "Delete Comment" label as the
        // dialog.
        view.getOperationFilter().register(new IdentityCheckedOperation(context, owner) {
            @Override
            protected void processWithIdentity(@NotNull final LocalRepository localRepository, @NotNull final PersonInfo id,
                                               @NotNull final OperationReporter progress, @NotNull final ExecutionContext executionContext,
                                               @NotNull final Flags flags, @NotNull final CancelToken cancelToken,
                                               @NotNull final ActionContext parentWindow) throws ProcessException {
                // All entries go to one deleteReviews call with a single message, rather than one
                // call per comment.
                new ReviewDatabase(localRepository).deleteReviews(entries, "Delete comment");
            }
        }, new PrefixFilter("Delete Comment"));
    }
}
