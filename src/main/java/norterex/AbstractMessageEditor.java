/*
 * Drives message editing for the focused outgoing commit. canEdit gates the action. edit opens a
 * dialog prefilled with the commit's message and a panel for its branch, and on confirmation
 * registers the subclass's operation on the cache. Both public constructors resolve that Cache,
 * one from an extensions request and one from an applied context, and then share the private
 * constructor.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the message of the single selected outgoing commit: a dialog takes the new message, and
 * the subclass builds the operation that rewrites the commit with it.
 */
abstract class AbstractMessageEditor {

  @NotNull
  protected abstract CommandExecutor createEditor(@NotNull OutgoingCommit entry, @NotNull String currentTitle, @Nullable String currentContent, @NotNull AbstractOutgoingPanel panel, @NotNull Runnable perform);

  @NotNull
  private final Cache operations;
  @NotNull
  private final AbstractOutgoingPanel outgoing;
  @NotNull
  private final CommitPanelFactory panelFactory;
  @NotNull
  private final WindowSettings appConstants;
  @Nullable
  private ActionItem action;

  protected AbstractMessageEditor(@NotNull ExtensionsRequest request, @NotNull AbstractOutgoingPanel outgoing, @NotNull CommitPanelFactory panelFactory, @NotNull WindowSettings appConstants) {
    this(request.getCache(), outgoing, panelFactory, appConstants);
  }

  /**
   * An editor of a log window, whose rewrites run on the window's operation queue.
   */
  protected AbstractMessageEditor(@NotNull AppliedContext context, @NotNull AbstractOutgoingPanel outgoing, @NotNull CommitPanelFactory panelFactory, @NotNull WindowSettings appConstants) {
    this(context.getOperationFilter(), outgoing, panelFactory, appConstants);
  }

  private AbstractMessageEditor(@NotNull Cache operations, @NotNull AbstractOutgoingPanel outgoing, @NotNull CommitPanelFactory panelFactory, @NotNull WindowSettings appConstants) {
    this.operations = operations;
    this.outgoing = outgoing;
    this.panelFactory = panelFactory;
    this.appConstants = appConstants;
  }

  /**
   * Ties this editor to the action that runs it.
   */
  public final void attach(@NotNull ActionItem action) {
    this.action = action;
  }

  public final boolean canEdit(@Nullable OutgoingCommitSelection selection) {
    // Matches the precondition of edit, which throws when there is no focused commit.
    return selection != null && selection.isValid() && selection.getFocused() != null;
  }

  public final void edit(@Nullable OutgoingCommitSelection selection) {
    // Throws whenever canEdit would return false for lack of a focused commit, so callers check
    // canEdit first.
    final OutgoingCommit entry = Preconditions.requireNonNull(selection != null ? selection.getFocused() : null);
    final ActionContext owner = outgoing.getOwner();
    final CommitMessagePanel2 messagePanel = panelFactory.create(entry.getBranch(), null, owner);
    final EditCommitMessageDialog dialog = new EditCommitMessageDialog(entry.getMessage(), messagePanel, owner, appConstants);
    // open blocks until the dialog is disposed, then hands its return code to this callback.
    dialog.open(new AbstractAction() {
      @Override
      protected void execute() {
        // A missing message throws here instead of producing an empty rewrite.
        final String message = Preconditions.requireNonNull(dialog.getMessage());
        // The outgoing list is reloaded once the rewrite has finished.
        operations.register(createEditor(entry, message, null, outgoing, outgoing::refreshAll), new PrefixFilter("Edit Commit Message"));
      }
    });
  }
}
