/*
 * Enables only when the log model's selection holds exactly one commit. On run, it walks the
 * selection history back to that commit, maps each branch to a commit summary, and registers a
 * PushCommitsAction with that map on the context's operation filter. buildReviewMap turns such a
 * map plus remote url entries into a TrackingConfig per branch. containsCommit opens a repository
 * and checks whether a commit id is in the current branch's tracking prefix.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// action for a single selected commit: collects the history entries up to it
// and queues a PushCommitsAction for them
public final class ShowChangesAction2 extends RepositoryOperations2
{

  final Line2 historyService;

  public ShowChangesAction2(@NotNull final LogModel model,
          @NotNull final AppliedContext context,
          @NotNull final Line2 historyService)
  {
    super(model, context);
    this.historyService = historyService;

    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return canRun((LogModel) model);
  }

  /**
   * getSingleCommit returns non-null only when the selection set has exactly one entry, so
   * selecting none or several commits disables the action
   */
  protected boolean canRun(@NotNull final LogModel model)
  {
    final CommitSelection2 selection = model.getSelection();
    if (selection == null) {
        return false;
    }
    final OutgoingCommitEntry singleCommit = selection.getSingleCommit();
    return singleCommit != null;
  }
  
  @Override
  protected void handle(Object model) {
    performOn((LogModel) model);
  }

  protected void performOn(@NotNull final LogModel model)
  {
    final CommitSelection2 selection = Preconditions.checkNotNull(model.getSelection());

    final OutgoingCommitEntry commit = Preconditions.checkNotNull(selection.getSingleCommit());

    final List<OutgoingCommitEntry> commits = selection.getHistory();

    final Map<BranchContext, CommitSummary> diffs = collectDiffsUpTo(commits, commit);
    context.getOperationFilter().register(new PushCommitsAction(this, diffs, commit));
  }

  @NotNull
  Map<BranchContext, TrackingConfig> buildReviewMap(Map<BranchContext, CommitSummary> diffs, 
          Map<BranchContext, RemoteUrlEntry> relevant) 
  {

    final Map<BranchContext, TrackingConfig> review = new HashMap<BranchContext, TrackingConfig>();
    for (final BranchContext branch: diffs.keySet())
    {
      // only provide this if there is a remote url
      final RemoteUrlEntry entry = relevant.get(branch);
      // branches with no remote url entry get no TrackingConfig at all
      if (entry == null)
      {
        continue;
      }

      final CommitSummary commitInfo = diffs.get(branch);
      final ObjectIdAdapter id = new ObjectIdAdapter(commitInfo.getId());

      final RefName branchRef = branch.getHead();
      final RefSpec2 refSpec;
      if (branchRef != null)
      {
        final RepositoryConfig2 config = branch.getConfig();
        // the target is the upstream's first ref when the config resolves one, else the branch's
        // own head ref; its branch name becomes a local RefSpec2
        Pair<RefName, RefName> trackingPair = config != null ? config.resolveUpstreamOrDefault(branchRef, false) : null;
        final RefName trackingBranchRef = trackingPair != null ? trackingPair.getFirst() : null;
        final RefName explicitTargetRef = trackingBranchRef != null 
                ? trackingBranchRef : branchRef;
        final String targetBranchName = Preconditions.checkNotNull(explicitTargetRef).getBranchName();
        refSpec = RefSpec2.ofLocal(targetBranchName);
      }
      else
      {
        // a branch without a head ref is still put in the map, with a null refSpec
        refSpec = null;
      }

      // each TrackingConfig maps just the one commit id to its refSpec
      review.put(branch, new TrackingConfig(Collections.singletonMap(id, refSpec), false));
    }
    return review;

  }

  // maps each branch to its commit info, walking the history from the end back to the given entry
  private Map<BranchContext, CommitSummary> collectDiffsUpTo(@NotNull List<OutgoingCommitEntry> commits, @NotNull OutgoingCommitEntry entry) 
  {

    final Map<BranchContext, CommitSummary> diffs = new HashMap<BranchContext, CommitSummary>();
    // walks from the end back to entry, so later puts overwrite earlier ones; with history [A(b1),
    // B(b1), C(b2)] and entry A this gives b1->A, b2->C. Entries are matched by identity, and if
    // entry is absent the whole list is walked
    for (int i = commits.size() - 1; i >= 0; i--) 
    {
      final OutgoingCommitEntry query = commits.get(i);
      diffs.put(query.getTarget(), query.getInfo());
      if (query == entry) 
      {
        break;
      }
    }
    return diffs;

  }

  private static ReviewTextSource findIcon(String commandName) 
  {
    return PushTask2.pushProgress(commandName);
  }

  // checks whether the commit is among the commits of the current branch's tracking result
  static boolean containsCommit(RepositoryFileMapper fileMapper, CommitSummary info, RepositoryOpener opener, @NotNull CancelToken token) throws ProcessException 
  {
    final LocalRepository repo = opener.open(fileMapper);
    // the finally closes the repository on every return and on exceptions
    try 
    {
      final BranchTracking tracking = BranchTracking.forCurrentBranch(repo, token);

      if (tracking == null) 
      {
        return false;
      }

      final BranchTrackingResult result = tracking.getTrackingResult();
      if (result == null) 
      {
        return false;
      }

      // ids are compared with equals; no tracking, no result or no match all give false
      for (CommitSummary commit: (List<CommitSummary>) result.getCommitPrefix()) 
      {
        // match the id
        if (commit.getId().equals(info.getId())) 
        {
          return true;
        }
      }

    } finally {
      repo.close();
    }
    return false;
  }


}
