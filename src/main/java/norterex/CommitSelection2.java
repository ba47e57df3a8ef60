package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// this is an immutable selection class
public final class CommitSelection2 implements OutgoingCommitSelection
{
  // the unordered set of commits
  private final Set<OutgoingCommitEntry> commits;
  // the ordered history of the selection
  private final List<OutgoingCommitEntry> history;
  
  // true if every selected entry reports isMerge()
  private final boolean allSelectable;
  
  // creates a new selection object based on a selection
  // and available history
  public CommitSelection2(@NotNull final Set<OutgoingCommitEntry> commits, @NotNull final List<OutgoingCommitEntry> history)
  {
    this.commits = commits;
    this.history = history;
    
    boolean allSelectable = true;
    for (final OutgoingCommitEntry entry: commits)
    {
      // An empty selection leaves the flag true, so isValid is true for it.
      allSelectable &= entry.isMerge();
    }
    this.allSelectable = allSelectable;
  }

  // returns the selected commit info for the change, or null if there is none
  public OutgoingCommitEntry getSingleCommit() {
    final OutgoingCommitEntry result;
    if (commits.size() == 1) {
        result = commits.iterator().next();
    } else {
        result = null;
    }
    return result;
  }

  // returns the unordered commit set
  public @NotNull Set<OutgoingCommitEntry> getCommits()
  {
    return Collections.unmodifiableSet(commits);
  }
  
  // returns the history
  // the list is ordered
  public List<OutgoingCommitEntry> getHistory()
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
  public OutgoingCommit getFocused()
  {
    return getSingleCommit();
  }

}
