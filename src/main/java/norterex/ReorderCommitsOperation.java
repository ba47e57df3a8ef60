package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves one commit to a new position in the current history by cherry-picking the affected commits
 * again, optionally squashing it with the commit at the target.
 */
final class ReorderCommitsOperation extends HistoryRewrite 
{

  private final boolean includeParent;
  private final RevisionId commitToMove;
  private final RevisionId targetCommit;
  private final boolean placeAfter;

  /**
   * Creates a new ReorderCommitsOperation
   * context: the branch context
   * commitToMove: the commit to reorder
   * targetCommit: the target commit
   * placeAfter: selects how the position relative to the target is searched
   * includeParent: true to squash the moved commit into the commit at the target position
   * moveList: the move list
   * owner: the stash options owner
   * progress: the action context
   */
  public ReorderCommitsOperation(
          @NotNull final BranchContext context, 
          @NotNull final RevisionId commitToMove, 
          @NotNull final RevisionId targetCommit, 
          final boolean placeAfter, 
          final boolean includeParent, 
          @NotNull final CommitMoveList moveList, 
          @NotNull final StashOptionsOwner owner, 
          @NotNull final ActionContext progress)
  {
    super("Reorder Commits", context, moveList, owner, progress);
    this.commitToMove = commitToMove;
    this.targetCommit = targetCommit;
    this.placeAfter = placeAfter;
    this.includeParent = includeParent;
  }

  @NotNull
  @Override
  protected Pair<Pair<Set<RevisionId>, Boolean>, RevisionId> planRewrite(@NotNull final LocalRepository2 repo) throws ProcessException
  {
    // The returned pair holds the set of commits to rewrite and the parent to pass to
    // rewriteCommits; that parent stays null when placeAfter is set and the target is the current
    // head.
    final Set<RevisionId> toRewrite = new HashSet<RevisionId>();
    toRewrite.add(commitToMove);

    final CommitSummary commitInfo = repo.getCommit(targetCommit);

    RevisionId parent = null;
    // Without placeAfter the target itself becomes the reference commit, so no history walk is
    // needed.
    if (!placeAfter)
    {
      toRewrite.add(targetCommit);
      parent = targetCommit;
    }
    else
    {
      // starting with the current
      // look back till finding targetCommit
      RevisionId current = repo.getHead();
      if (!ObjectUtil.equal(targetCommit, current))
      {
        // store revisions till finding targetCommit
        final List<RevisionId> stack = new ArrayList<>();

        // Walks first parents from head until a commit whose parents include targetCommit; that
        // child becomes the reference commit for rewriteCommits.
        while (current != null)
        {
          stack.add(current);
          final CommitSummary commit = repo.getCommit(current);

          final List<RevisionId> parents = commit.getParents();
          if (parents.contains(targetCommit))
          {
            // found a commit that has targetCommit as a parent
            parent = commit.getId();
            break;
          }

          // Reaching a root without meeting targetCommit means it is not on the first-parent
          // history; the visited stack is logged before failing.
          if (parents.isEmpty())
          {
            for (final RevisionId id : stack)
            {
              log.error("Current: " + current);
              log.error(id + " " + repo.getCommit(id));
            }

            throw new ProcessException("Can't move commit '" + commitToMove.getSha() + "' before '" + targetCommit.getSha() + "' as it's not part of the history (anymore).");
          }

          // pick the first parent
          current = parents.get(0);
        }

        Preconditions.checkNotNull(current);
        Preconditions.checkNotNull(parent);

        toRewrite.add(parent);

        // Squashing needs the commit before the target slot too, so the first parent of the found
        // child is also rewritten.
        if (includeParent)
        {
          final CommitSummary commitParent = repo.getCommit(parent);
          final List<RevisionId> parents = commitParent.getParents();
          Preconditions.checkState(parents.size() > 0);
          final RevisionId parentOfParent = parents.get(0);
          toRewrite.add(parentOfParent);
        }
      }
    }
    return new Pair<Pair<Set<RevisionId>, Boolean>, RevisionId>(new Pair<Set<RevisionId>, Boolean>(toRewrite, true), parent);
  }

  @Nullable
  @Override
  protected RevisionId rewriteCommits(@NotNull final List<RevisionId> commits, 
          @Nullable final Object params, 
          final CherryPickHelper helper, 
          @NotNull final Flags settings) throws ProcessException
  {
    final RevisionId parent = (RevisionId) params;

    RevisionId result = null;

    // commits holds the rewritten commits in order; the moved commit must be among them.
    final int index = commits.indexOf(commitToMove);
    Preconditions.checkState(index >= 0);

    final int targetIndex;
    if (parent == null)
    {
      // A null parent means the commit goes after everything, i.e. it is appended at the end.
      targetIndex = commits.size();
    }
    else
    {
      targetIndex = commits.indexOf(parent);
      Preconditions.checkState(index >= 0);
    }
    // One group per commit; an empty group keeps indexes stable while the moved commit's old slot
    // is left out.
    final List<List<RevisionId>> mappedCommits = new ArrayList<>();
    for (int i = 0; i < commits.size(); i++)
    {
      final RevisionId id = commits.get(i);
      if (i == index)
      {
        // leave the slot empty, the commit is reinserted at its target position
        mappedCommits.add(new ArrayList<RevisionId>());
      }
      else
      {
        mappedCommits.add(Collections.singletonList(id));
      }
    }
    // Non-squash case example: with commits [A,B,C], index 0 and targetIndex 2, groups become
    // [[],[B],[A],[C]], so A is replayed after B.
    final RevisionId commitToMoveId = commits.get(index);

    // store the commit on the wanted index
    if (!includeParent)
    {
      // if no parent is included, just insert it as its own entry at the target index
      mappedCommits.add(targetIndex, Collections.singletonList(commitToMoveId));
    }
    else
    {
      // if parent is included
      if (targetIndex <= index)
      {
        // insert it also in the list of the parent
        mappedCommits.set(targetIndex - 1, CollectionSorter.concat(
                mappedCommits.get(targetIndex - 1), 
                Collections.singletonList(commitToMoveId)));
      }
      else if (targetIndex > index)
      {
        // insert it also in the list of the parent
        mappedCommits.set(targetIndex - 1, CollectionSorter.concat(
                Collections.singletonList(commitToMoveId), 
                mappedCommits.get(targetIndex - 1)));
      }
    }

    // cherry-pick the first element of each group, squash the second one into it
    for (final List<RevisionId> list : new ListIterable<List<RevisionId>>(mappedCommits, settings))
    {
      if (list.isEmpty())
      {
        continue;
      }

      // The first id of a group is a plain cherry-pick; a second id is squashed onto it.
      final RevisionId commit = list.get(0);
      settings.report(Messages.get("Cherry picking " + ShaShortener.shorten(commit)));
      final RevisionId autoSquashId = helper.cherryPick(commit);

      // Identity comparison works because commitToMoveId was taken from the same list that
      // produced the groups.
      if (commit == commitToMoveId)
      {
        result = autoSquashId;
      }

      // check if there is something to merge
      if (list.size() > 1)
      {
        Preconditions.checkState(list.size() == 2);
        final RevisionId squashId = list.get(1);
        settings.report(Messages.get("Squashing " + ShaShortener.shorten(squashId)));
        final RevisionId nextId = helper.cherryPickAs(squashId, (String) null, (PersonInfo) null);

        // if the moved commit was part of the squash, follow the squash result
        if (commit == commitToMoveId || squashId == commitToMoveId)
        {
          result = nextId;
        }
      }
    }
    return result;
  }

}
