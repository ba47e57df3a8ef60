package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// this is an immutable selection class
public final class CommitSelection2 implements CommitSelection3
{
  // the unordered set of commits
  private final Set<CommitEntry2> commits;
  // the ordered history of the selection
  private final List<CommitEntry2> history;
  
  // true if every selected entry reports isMerge()
  private final boolean allSelectable;
  
  // creates a new selection object based on a selection
  // and available history
  public CommitSelection2(@NotNull final Set<CommitEntry2> commits, @NotNull final List<CommitEntry2> history)
  {
    this.commits = commits;
    this.history = history;
    
    boolean allSelectable = true;
    for (final CommitEntry2 entry: commits)
    {
      // An empty selection leaves the flag true, so isValid is true for it.
      allSelectable &= entry.isMerge();
    }
    this.allSelectable = allSelectable;
  }

  // returns the selected commit info for the change, or null if there is none
  public CommitEntry2 getSingleCommit() {
    final CommitEntry2 result;
    if (commits.size() == 1) {
        result = commits.iterator().next();
    } else {
        result = null;
    }
    return result;
  }

  // returns the unordered commit set
  public @NotNull Set<CommitEntry2> getCommits()
  {
    return Collections.unmodifiableSet(commits);
  }
  
  // returns the history
  // the list is ordered
  public List<CommitEntry2> getHistory()
  {
    return Collections.unmodifiableList(history);
  }
  
  @Override
  public boolean isValid() {
    return allSelectable;
  }

  @Override
  public Iterable getSelectedCommits()
  {
    // The selected commits are reported in history order, not set order.
    return getHistory();
  }
  
  @Override
  public Collection getSelectedIds()
  {
    return getCommits();
  }
  
  @Override
  public Commit2 getFocused()
  {
    return getSingleCommit();
  }

}
