package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrite a series of commits from the current history
 */
final class SquashCommitsOperation extends HistoryRewrite 
{
  private final RevisionId commit;
  private final RevisionId baseCommit;
  private final String message;
  private final PersonInfo author;

  /**
   * Creates a new rewrite commit operation
   * context: the repository context
   * commit: the last commit to squash
   * baseCommit: the commit the squash starts after
   * message: the message of the replacement commit
   * refresher: the UI refresher
   * author: the author of the replacement commit, may be null
   * settings: the stash options owner
   * monitor: the action context
   */
  public SquashCommitsOperation(
           @NotNull final BranchContext context, 
           @NotNull final RevisionId commit, 
           final RevisionId baseCommit, 
           @NotNull final String message, 
           @NotNull final AbstractOutgoingPanel refresher, 
           @Nullable final PersonInfo author, 
           @NotNull final StashOptionsOwner settings, 
           @NotNull final ActionContext monitor) 
  {
    super("Squash Commits", context, refresher, settings, monitor);

    this.commit = commit;
    this.baseCommit = baseCommit;
    this.message = message;
    this.author = author;

    // Squashing a commit onto itself is rejected when the operation is built.
    Preconditions.checkState(!commit.equals(baseCommit));
  }

  @Nullable
  @Override
  protected RevisionId rewriteCommits(@NotNull final List commits, final Object unused, final CherryPickHelper helper, @NotNull final Flags settings) throws ProcessException 
  {
    RevisionId result = null;
    boolean autosquash = false;
    // Commits come in history order; everything up to and including baseCommit is copied
    // unchanged, then commits up to commit are squashed into one with the new message.
    for (final RevisionId commit: new ListIterable<RevisionId>(commits, settings)) 
    {
      // cherry-pick unchanged up to the base commit,
      // then recommit with the new message up to the squashed commit
      settings.report(Messages.get("Cherry picking " + ShaShortener.shorten(commit)));
      if (!autosquash) 
      {
        helper.cherryPick(commit);
        if (commit.equals(baseCommit)) 
        {
          // setup squashing mode
          autosquash = true;
        }
      } 
      else 
      {
        // replace the commit
        final RevisionId nextId = helper.cherryPickAs(
                commit, message, author);
        if (commit.equals(this.commit)) 
        {
          result = nextId;
          // After the last squashed commit, later commits are copied unchanged again.
          autosquash = false;
        }
      }
    }
    return result;
  }

  @NotNull
  @Override
  protected Pair<Pair<Set<RevisionId>, Boolean>, RevisionId> planRewrite(@NotNull final LocalRepository2 repo) throws ProcessException
  {
    final Set<RevisionId> toCherryPick = new HashSet<RevisionId>();
    CommitSummary info = repo.getCommit(commit);
    toCherryPick.add(info.getId());
    // Walks first parents from commit back to baseCommit; merges stop the walk, and so does
    // reaching a root without meeting baseCommit.
    while (!info.getId().equals(baseCommit)) 
    {
      final List<RevisionId> parents = info.getParents();
      if (parents.size() > 1)
      {
        throw new ProcessException("Can't squash a merge commit.");
      }
      else if (parents.size() == 0)
      {
        throw new ProcessException("Commit " + baseCommit + " not found.");
      }
      info = repo.getCommit(parents.get(0));
      toCherryPick.add(info.getId());
    }
    // No parameter is needed for rewriteCommits, so the second value is null.
    return new Pair<Pair<Set<RevisionId>, Boolean>, RevisionId>(new Pair<Set<RevisionId>, Boolean>(toCherryPick, true), null);
  }
 
}
