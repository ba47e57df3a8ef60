/*
 * Pushes, for each branch, all commits up to a chosen commit, after a series of checks that can
 * each stop the run. The commits map pairs each BranchContext with its target CommitSummary. Each
 * target must still be contained in its branch, remotes must resolve, heads must be valid and the
 * user must confirm. Then one PushRefResult per branch with a tracking configuration is collected,
 * and a PushExecutionTask is registered with the owner's operation filter. Every path except the
 * stale-commit case returns null.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

class PushCommitsAction implements RepositoryOperation {

    final Map commits;
    final OutgoingCommitEntry context;
    final ShowChangesAction2 owner;

    PushCommitsAction(ShowChangesAction2 owner, Map commits, OutgoingCommitEntry context) {
        super();
        this.owner = owner;
        this.commits = commits;
        this.context = context;
    }

    public ActionHandler execute(RepositoryOpener opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // The first commit no longer contained in its branch stops the run with a warning step;
        // later branches are not checked.
        Iterator iterator = this.commits.keySet().iterator();
        while (iterator.hasNext()) {
            BranchContext branch = (BranchContext) iterator.next();
            CommitSummary commit = (CommitSummary) this.commits.get(branch);
            if (!ShowChangesAction2.containsCommit(branch, commit, opener, cancelToken)) {
                return new PushNotPushableStep(this, commit);
            }
        }
        Map remotes = RemoteResolver.resolveRemotes(new HashSet(this.commits.keySet()), PushTexts.getPushCommitsName(), actionContext);
        // A null from the resolver, like a failed head check or a declined dialog below, ends the
        // run without pushing.
        if (remotes == null) {
            return null;
        }
        Map trackingConfigs = this.owner.buildReviewMap(this.commits, remotes);
        if (!RepositoryOperations2.checkValidHeads(this.commits.keySet(), PushTexts.getPushCommitsName(), actionContext)) {
            return null;
        }
        // The question shows the date of the selected commit entry, formatted through the owner's
        // history service.
        if (!Dialogs.confirm(PushTexts.getPushCommitsName(), "Do you want to push changes up to " + DateFormatter.formatDate(this.context.getDate(), this.owner.historyService) + "?", "All commits up to the selected commit will be pushed to the corresponding repositories.", "Push", false, actionContext)) {
            return null;
        }
        HashSet remoteBranches = new HashSet(remotes.keySet());
        iterator = remoteBranches.iterator();
        while (iterator.hasNext()) {
            BranchContext branch = (BranchContext) iterator.next();
            remotes.put(branch, remotes.get(branch));
        }
        PushResults results = new PushResults();
        // Only branches present in trackingConfigs get a result; each pairs its resolved remote
        // and tracking configuration, with both trailing flags false.
        iterator = trackingConfigs.keySet().iterator();
        while (iterator.hasNext()) {
            BranchContext branch = (BranchContext) iterator.next();
            results.addResult(new PushRefResult(branch, (RemoteUrlEntry) remotes.get(branch), (TrackingConfig) trackingConfigs.get(branch), false, false));
        }
        // The push is not carried out here; it is handed to the operation filter under a "Push"
        // prefix filter.
        this.owner.context.getOperationFilter().register(new PushExecutionTask(results), new PrefixFilter("Push"));
        return null;
    }

    @Override
    public ActionHandler run(Object opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        // The opener must be a RepositoryOpener; any other type fails with ClassCastException.
        return this.execute((RepositoryOpener) opener, flags, cancelToken, actionContext);
    }
}
