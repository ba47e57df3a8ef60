/*
 * Annotate window handler that accepts events whose item is a BlameLine and shows that line's
 * commit in an information dialog built from its SHA, author, date and message plus the repository
 * file.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * "Show Commit Details" of the git annotate window: shows the id, author, date and message of the
 * commit chosen in the window, and the repository it belongs to. The details are those the
 * annotation already read, so the window's services are not asked again.
 */
class CommitDetailsTask extends ChangeHandlerBase<StubCommand> {
  @NotNull
  private final RepositoryFileMapper repository;
  @NotNull
  private final ParentWindow window;

  public CommitDetailsTask(@NotNull StubCommand event, @NotNull RepositoryFileMapper repository,
                           @NotNull ContextProvider2 services, @NotNull ParentWindow window) {
    super(event);
    this.repository = repository;
    this.window = window;
  }

  /**
   * Runs only while a commit is chosen.
   */
  @Override
  protected boolean accepts(@NotNull StubCommand event) {
    return super.accepts(event) && event.getItem() instanceof BlameLine;
  }

  @Override
  protected void process(@NotNull StubCommand event) {
    final BlameLine commit = (BlameLine) Preconditions.checkNotNull(event.getItem());
    final String sha = commit.getRevisionId().getSha();
    final String details = "SHA: " + sha + "\nRepository: " + repository.getFile() + "\nAuthor: " + commit.getAuthor()
        + "\nDate: " + DateFormat.getDateTimeInstance().format(commit.getDate()) + "\n\n" + commit.getMessage();
    // The dialog's title is the commit label followed by " Details", and its message line is the
    // SHA.
    Dialogs.showInfo(HistoryStrings.getCommitLabel() + " Details", sha, details, false, window.getDialogOwner());
  }
}
