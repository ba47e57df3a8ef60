/*
 * The entry point for creating a pull request. It refuses when no reference is given and otherwise
 * queues CreatePullRequestPrepare with the branch context, reference, review context and view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestCreator {

    public static void createPullRequest(@NotNull final BranchContext ctx,
                                         @Nullable final RefName reference,
                                         @NotNull final AppliedContext view,
                                         @NotNull final ReviewContext reviewContext) {
        // A null reference means the branch has nothing to compare against remotely, so a message
        // dialog explains this and nothing is queued.
        if (reference == null) {
            MessageDialog.create("Create Pull Request",
                               "Can't create a pull-request on a purely local branch.",
                               "Please select a branch which tracks a remote branch.",
                               false,
                               null,
                               view.getActionContext())
                .open(DialogOption.OK);
            return;
        }

        // The real work starts asynchronously through the view's operation filter. This method
        // returns before any repository data is read.
        view.getOperationFilter().register(new CreatePullRequestPrepare(ctx, reference, reviewContext, view));
    }
}
