/*
 * Gathers everything the create-pull-request dialog needs from the repository and then hands it to
 * the SWT thread. It opens the repository, lists local and remote branches, loads the review users
 * and the review-enabled remote identities, and works out which branches may be targets. It also
 * loads the existing pull requests into an index. Only after all reads are done does it schedule a
 * CreatePullRequestRunnable on the SWT thread. The repository handle is closed before run returns,
 * so nothing later in the chain may rely on it staying open.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

final class CreatePullRequestPrepare implements ResourceOpener<RepositoryOpener> {

    @NotNull
    final BranchContext repository;

    @NotNull
    final RefName branch;

    @NotNull
    final ReviewContext callback;

    @NotNull
    final AppliedContext view;

    CreatePullRequestPrepare(final BranchContext ctx, final RefName branch, final ReviewContext node, final AppliedContext app) {
        repository = ctx;
        this.branch = branch;
        callback = node;
        view = app;
    }

    @Nullable
    public ActionHandler run(@NotNull final RepositoryOpener opener, @NotNull final Flags flags, @NotNull final CancelToken cancel, @NotNull final ActionContext progress) throws ProcessException {
        final LocalRepository repository = opener.open(this.repository);
        try {
            final LocalRepository2 repo = repository.getValidRepository();

            // Collect local and remote branch names
            final List<BranchWithCommit> branchNames = new ArrayList<BranchWithCommit>();
            final List<BranchWithCommit> remoteNames = new ArrayList<BranchWithCommit>();
            // The null first argument is passed through unchanged. Local branches fill branchNames
            // and remote-tracking branches fill remoteNames. Both lists are also reused below for
            // the pull-request index.
            GitBranchListing.collectRefs(null, branchNames, remoteNames, repo.getRepository());
            final List<RefName> localBranches = BranchWithCommit.toBranchNames(branchNames);
            final List<RefName> remoteBranches = BranchWithCommit.toBranchNames(remoteNames);

            // Collect list of users and locally available review remotes
            final ReviewDatabase database = new ReviewDatabase(repository);
            final ReviewUserList users = ReviewUserList.load(database);
            final RestrictedSet state = database.requireReviewState();
            final Set<RemoteIdentity2> remoteIdentities = state.getValues();

            // Find target remotes for pull-request
            final Set<RefName> targetRemotes = new HashSet<RefName>();

            // A one-element array lets the runnable and the task read the remote identity chosen
            // in the loop below, since a local variable cannot be reassigned from there.
            final RemoteIdentity2[] selectedRemote = new RemoteIdentity2[1];
            // The source ref is normalised to a local branch ref with the same branch name, so a
            // selected remote-tracking ref and its local branch lead to the same target.
            final RefName target = branch.isBranch() ? branch : RefName.branch(branch.getBranchName());

            // If no remote is defined, use all local branches
            if (remoteIdentities.isEmpty()) {
                // With no review remote configured, every local branch is offered and no remote
                // identity is selected.
                targetRemotes.addAll(localBranches);
            } else {
                for (final RemoteIdentity2 identity : remoteIdentities) {
                    final RefName remoteRef = RefName.remote(identity.getName(), target.getBranchName());
                    // Remotes that do not carry the target branch are skipped, so only remotes
                    // where the branch has been pushed take part.
                    if (!remoteBranches.contains(remoteRef)) {
                        continue;
                    }

                    // For a matching remote, every branch it holds except HEAD becomes a
                    // candidate, not just the target. For example, if origin has main and feature
                    // and the target is feature, both main and feature are added as local branch
                    // refs.
                    for (final RefName name : remoteBranches) {
                        if (name.getBranchName().equals(RefName.head.getBranchName())) {
                            continue;
                        }
                        selectedRemote[0] = identity;
                        if (RemoteName.isSameRef(name.getRemoteOrThrow(), identity)) {
                            targetRemotes.add(RefName.branch(name.getBranchName()));
                        }
                    }
                }

                // Reached only when remotes exist. An empty set means no review-enabled remote
                // holds the target branch, so the user is told to push it first.
                if (targetRemotes.isEmpty()) {
                    throw new ProcessException("Branch '" + target.getShortName() + "' is not yet pushed.", "None of the review-enabled remotes contains a branch '" + target.getShortName() + "'. Push your branch first to at least one remote, then create the Pull Request.");
                }
            }

            // Existing local reviews are loaded with empty filters, and both branch lists are
            // combined so the index can relate pull requests to known branches.
            final PullRequestIndex pullRequests = PullRequestIndex.create(database.collectLocalReviews(Collections.<RevisionId>emptySet(), null, null, Collections.<String>emptySet(), null), PersonInfo.EMPTY, CollectionSorter.combine(new List[] {branchNames, remoteNames}), repo);
            // Widgets must be built on the SWT thread, so only already-loaded data crosses over in
            // the runnable.
            SwtThreads.runInSwtThread(new CreatePullRequestRunnable(this, targetRemotes, pullRequests, target, users, progress, selectedRemote));
        } finally {
            // The finally block closes the handle even when the unpushed-branch exception is
            // thrown.
            repository.close();
        }
        // No follow-up handler is returned, because the dialog is started through the runnable
        // instead.
        return null;
    }
}
