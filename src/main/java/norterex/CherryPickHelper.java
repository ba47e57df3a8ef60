package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// helper that cherry-picks commits and commits them again,
// optionally keeping the original author date
final class CherryPickHelper 
{
  /**
   * Read once per class load; by default the cherry-picked commit keeps its original author.
   */
  private static final boolean preserveAuthorDate = ConfigReader.getBoolean("pushableCommits.preserveAuthorDate", true);
  
  private final LocalRepository context;
  private final OutputListener monitor;

  public CherryPickHelper(final LocalRepository context, final OutputListener monitor)
  {
    this.context = context;
    this.monitor = monitor;
  }

  public RevisionId cherryPick(@NotNull final RevisionId commitToCherryPick) throws ProcessException
  {
    final LocalRepository2 repo = context.getValidRepository();
    final CommitSummary commitInfo = repo.getCommit(commitToCherryPick);

    // The head before the cherry-pick is read first, because after committing the head is the new
    // commit.
    final CommitSummary currentInfo = repo.getCommit(repo.requireHead());

    // The cherry-pick is followed by an explicit commit so the original message and the chosen
    // author are applied.
    context.createCherryPickCommand().cherryPick(commitToCherryPick, (Integer) null, false, true, false, monitor);

    final PersonInfo author;
    if (preserveAuthorDate)
    {
      author = commitInfo.getAuthor();
    }
    else
    {
      // With preservation off, the author date may be moved forward to the current head's date,
      // keeping dates non-decreasing along the rewritten history.
      author = chooseAuthorDate(currentInfo, commitInfo);
    }
    context.createCommitCommand().commit(
            commitInfo.getCommitMessage(), 
            false, 
            false, 
            false, 
            false, 
            author, 
            monitor, 
            Flags.DEFAULT);
    
    return repo.requireHead();
  }


  /**
   * Cherry-picks a commit and commits it with the given message and author.
   * original: the source commit to cherry pick
   * name: the commit message, may be null
   * author: the information about the author, may be null
   * return: the new head
   */
  public RevisionId cherryPickAs(@NotNull final RevisionId original, @Nullable final String name, @Nullable final PersonInfo author) throws ProcessException
  {
    context.createCherryPickCommand().cherryPick(original, (Integer) null, false, true, false, monitor);
    // The second argument differs from cherryPick; with a null name and author the existing
    // message and author are left to the commit command.
    context.createCommitCommand().commit(name, true, false, true, false, author, monitor, Flags.DEFAULT);

    final LocalRepository2 repo = context.getValidRepository();
    return repo.requireHead();
  }


  /**
   * Edits the commit message of a commit
   * name: new message, may be null
   * return: the new head
   */
  public RevisionId copyRef(@NotNull final String original, @Nullable final String name) throws ProcessException
  {
    EditCommitMessageCommand.editCommitMessage(original, name, context, monitor, Flags.DEFAULT);
    final LocalRepository2 repo = context.getValidRepository();
    return repo.requireHead();
  }

  /**
   * Moves a ref
   * sourceBranch: old name
   * targetBranch: new name
   * return: the new head
   */
  public RevisionId moveRef(@NotNull final String sourceBranch, @NotNull final String targetBranch) throws ProcessException
  {
    context.createCommitCommand().amendAuthor(sourceBranch, targetBranch, monitor, Flags.DEFAULT);

    final LocalRepository2 repo = context.getValidRepository();
    return repo.requireHead();
  }

  // if the current head's author date is later than the commit's,
  // keep the commit's author but take the date from the current head
  private static PersonInfo chooseAuthorDate(final CommitSummary currentInfo, final CommitSummary commitInfo)
  {
    final PersonInfo author;
    final Date currentAuthorDate = currentInfo.getAuthorDate();
    final Date commitAuthorDate = commitInfo.getAuthorDate();

    if (currentAuthorDate != null && commitAuthorDate != null && currentAuthorDate.after(commitAuthorDate))
    {
      final PersonInfo commitCommitter = Preconditions.checkNotNull(commitInfo.getAuthor());
      final PersonInfo currentCommitter = Preconditions.checkNotNull(currentInfo.getAuthor());

      author = new PersonInfo(commitCommitter.getName(), commitCommitter.getEmail(), currentCommitter.getWhen(), currentCommitter.getTimeZoneOffset());
    }
    else
    {
      author = commitInfo.getAuthor();
    }
    return author;
  }

}
