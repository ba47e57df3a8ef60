/*
 * Message editor whose createEditor turns the chosen outgoing commit and its new title into a
 * CherryPickAction. That action is built on the commit's ref and id and receives the panel and the
 * finishing runnable unchanged.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

/**
 * Used by EditMessageAction.
 */
class EditMessageHelper extends AbstractMessageEditor {

  final EditMessageAction action;

  /**
   * Creates the helper for passed action.
   *
   * @param action        the EditMessageAction that this instance belongs to
   */
  EditMessageHelper(EditMessageAction action, ExtensionsRequest request, AbstractOutgoingPanel panel, CommitPanelFactory commitPanelFactory, WindowSettings appConstants) {
    super(request, panel, commitPanelFactory, appConstants);
    this.action = action;
  }

  @Override
  protected CommandExecutor createEditor(/*NotNull*/OutgoingCommit entry, /*NotNull*/String currentTitle, String currentContent, /*NotNull*/AbstractOutgoingPanel panel, /*NotNull*/Runnable perform) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (currentTitle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (panel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (perform == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // Only the title can change here; a non-null content fails checkArgument.
    Preconditions.checkArgument(currentContent == null);
    // The entry is cast to CommitEntry, so other OutgoingCommit types throw ClassCastException.
    CommitEntry commitEntry = (CommitEntry) entry;
    // The entry's ref is passed where CherryPickAction expects the repository, and its id becomes
    // the commit whose message is replaced.
    return new CherryPickAction(commitEntry.getRef(), commitEntry.getId(), currentTitle, panel, perform);
  }
}
