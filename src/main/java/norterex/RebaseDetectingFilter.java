/*
 * Watches entries for files that are added in the index yet untracked in the work tree. Those
 * entries are excluded and recorded in foundMatch. Every other entry clears allMatched and is
 * judged by the owner's standard filter, so with no entries allMatched stays true.
 */
package norterex;

final class RebaseDetectingFilter
  implements EntryFilter
{
  private final EntryFilter delegate;
  boolean foundMatch;
  boolean allMatched;
  final LogCommitAction owner;

  RebaseDetectingFilter(LogCommitAction owner)
  {
    this.owner = owner;
    this.delegate = LogCommitAction.createFilter();
    this.allMatched = true;
  }

  @Override
  public boolean accepts(IndexRecord record, StatusSummary unstaged, WorkTreeStatus conflict) {
    if ((record != null) && (record.getStatus() == GitFileStatusType.added) && (unstaged != null) && (unstaged.getStatusType() == StatusCode.UNTRACKED))
    {
      this.foundMatch = true;
      return false;
    }

    this.allMatched = false;
    return this.delegate.accepts(record, unstaged, conflict);
  }
}
