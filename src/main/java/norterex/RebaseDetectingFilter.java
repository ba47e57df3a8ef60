package norterex;

/**
 * Records, but rejects, entries that are staged as added yet untracked. allMatched stays true only
 * if every entry was of that kind.
 */
final class RebaseDetectingFilter
  implements EntryFilter
{
  private final EntryFilter delegate;
  boolean foundMatch;
  boolean allMatched;
  final CommitAction2 owner;

  RebaseDetectingFilter(CommitAction2 owner)
  {
    this.owner = owner;
    this.delegate = CommitAction2.createFilter();
    this.allMatched = true;
  }

  @Override
  public boolean accepts(IndexRecord record, StatusSummary unstaged, WorkTreeStatus conflict) {
    if ((record != null) && (record.getStatus() == FileStatusType2.added) && (unstaged != null) && (unstaged.getStatusType() == StatusCode.UNTRACKED))
    {
      this.foundMatch = true;
      return false;
    }

    this.allMatched = false;
    return this.delegate.accepts(record, unstaged, conflict);
  }
}
