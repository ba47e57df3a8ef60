/*
 * Loads the review user list for the edit dialog, away from the dialog thread. It opens the
 * repository, reads users from its review database and closes it again. Then it returns an
 * EditPullRequestStep that the framework runs to open the dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EditPullRequestPrepare implements ResourceOpener<RepositoryOpener> {

    @NotNull final EditPullRequestAction action;

    EditPullRequestPrepare(final EditPullRequestAction action) {
        this.action = action;
    }

    @Override
    @Nullable
    public ActionHandler run(@NotNull final RepositoryOpener opener, @NotNull final Flags flags, @NotNull final CancelToken cancel, @NotNull final ActionContext progress) throws ProcessException {
        final LocalRepository handle = opener.open(action.context);
        final ReviewUserList users;
        try {
            users = ReviewUserList.load(new ReviewDatabase(handle));
        } finally {
            // The handle is closed in the finally block even when loading fails. Only the loaded
            // user list leaves this method.
            handle.close();
        }
        // The returned handler carries the users to the step, which opens the dialog.
        return new EditPullRequestStep(this, users);
    }
}
