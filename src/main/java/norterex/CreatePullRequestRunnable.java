/*
 * Runs on the SWT thread to build and open the create-pull-request dialog from the data gathered
 * by CreatePullRequestPrepare. It then hands a CreatePullRequestStep to the dialog to run on
 * confirmation. It also keeps references that the later step and task read through it: the shared
 * remote array and the preparing object.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CreatePullRequestRunnable implements Runnable {

    @NotNull
    final Set<RefName> pushedRemotes;
    @NotNull
    final PullRequestIndex pullRequest;
    @NotNull
    final RefName branch;
    @NotNull
    final ReviewUserList remotes;
    @NotNull
    final ActionContext progress;
    /**
     * The same array instance that the prepare step filled, read by CreatePullRequestTask3 when
     * the pull request is written.
     */
    @NotNull
    final RemoteIdentity2[] matchedRemote;
    @NotNull
    final CreatePullRequestPrepare creator;

    CreatePullRequestRunnable(final CreatePullRequestPrepare creator,
                              final Set<RefName> remotes,
                              final PullRequestIndex pullRequests,
                              final RefName ref,
                              final ReviewUserList users,
                              final ActionContext progress,
                              final RemoteIdentity2[] remote) {
        this.creator = creator;
        this.pushedRemotes = remotes;
        this.pullRequest = pullRequests;
        this.branch = ref;
        this.remotes = users;
        this.progress = progress;
        this.matchedRemote = remote;
    }

    @Override
    public void run() {
        // The status info and filter view come from the preparing object's repository and
        // callback, not from this runnable's own fields.
        final CreatePullRequestDialog4 pord = new CreatePullRequestDialog4(pushedRemotes, pullRequest, branch, remotes, creator.repository.getStatusInfo(), creator.callback.getSettings().getFilterView(), progress);
        pord.open(new CreatePullRequestStep(this, pord));
    }
}
