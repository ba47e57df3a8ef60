/*
 * Handles a command whose item is a blame revision by opening an information dialog about that
 * commit. accepts adds two checks to the base class check: the revision must be non-null and
 * committed. process formats the path, author, date and message, and shows them under the
 * revision's string form, with the dialog owned by the parent window's dialog owner.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * "Show Commit Details" of a file's annotation page: shows the revision, author, date and message
 * of the commit that the selected line stands for.
 */
class DiffPageView extends ChangeHandlerBase<StubCommand> {
  @NotNull
  private final ParentWindow window;

  public DiffPageView(@NotNull Structure structure, @NotNull StubCommand command, @NotNull Object file,
                      @NotNull ProjectContext2 context, @NotNull ParentWindow window) {
    super(command);
    this.window = window;
  }

  /**
   * Committed revisions only; an uncommitted line has no commit to describe.
   */
  @Override
  protected boolean accepts(@NotNull StubCommand command) {
    if (!super.accepts(command)) {
      return false;
    }
    // Assumes the command's item is a BlameRevision; the cast runs only after the base check has
    // passed.
    final BlameRevision revision = (BlameRevision) command.getItem();
    return revision != null && !revision.isUncommitted();
  }

  @Override
  protected void process(@NotNull StubCommand command) {
    // checkNotNull throws on a null item before the value is used, so process expects a command
    // that accepts would admit.
    final BlameRevision revision = (BlameRevision) Preconditions.checkNotNull(command.getItem());
    // The date uses the default locale's date-and-time format, and a blank line separates the
    // header fields from the message.
    final String details = "Path: " + revision.getPath() + "\nAuthor: " + revision.getAuthor()
        + "\nDate: " + DateFormat.getDateTimeInstance().format(revision.getDate()) + "\n\n" + revision.getMessage();
    Dialogs.showInfo(HistoryStrings.getCommitLabel() + " Details", revision.toString(), details, false, window.getDialogOwner());
  }
}
