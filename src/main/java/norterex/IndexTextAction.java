/*
 * Copies the text of one editor document into another as an edit. execute() maps each Transfer to
 * copies between the HEAD, index and working-tree documents of the model. copy() replaces the
 * whole target only when its text differs, so an unchanged target gets no edit to save.
 */
package norterex;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

/**
 * Index editor action that takes one whole text into another in the editor, to be saved with the
 * editor: Stage takes the working-tree text into the index, Unstage the HEAD text into the index,
 * Discard the index text into the working tree, and Revert the HEAD text into both. Nothing while
 * the editor is read-only.
 */
final class IndexTextAction extends ActionItem {
  enum Transfer {
    STAGE, UNSTAGE, DISCARD, REVERT
  }

  @NotNull
  private final Transfer transfer;
  @NotNull
  private final RepositoryModel model;

  IndexTextAction(@NotNull Transfer transfer, @NotNull RepositoryModel model) {
    this.transfer = transfer;
    this.model = model;
  }

  @Override
  protected void execute() {
    if (model.isReadOnly()) {
      return;
    }
    // REVERT falls into the default branch. It copies HEAD into the index first and then into the
    // working tree, and both copies come from the same HEAD text.
    switch (transfer) {
      case STAGE:
        copy(model.getWorkingTreeDocument(), model.getIndexDocument());
        break;
      case UNSTAGE:
        copy(model.getHeadDocument(), model.getIndexDocument());
        break;
      case DISCARD:
        copy(model.getIndexDocument(), model.getWorkingTreeDocument());
        break;
      default:
        copy(model.getHeadDocument(), model.getIndexDocument());
        copy(model.getHeadDocument(), model.getWorkingTreeDocument());
        break;
    }
  }

  @Override
  protected boolean isEnabled() {
    return !model.isReadOnly();
  }

  /**
   * Replaces the target's text as an edit, so that it counts as a change to save.
   */
  private static void copy(@NotNull StyledTextContent source, @NotNull StyledTextContent target) {
    final String text = source.getTextRange(0, source.getCharCount());
    // An equal text is left alone, so no edit is recorded for it.
    if (!text.equals(target.getTextRange(0, target.getCharCount()))) {
      // Replaces the whole range, from 0 to the target's current length, in one edit.
      target.replaceTextRange(0, target.getCharCount(), text);
    }
  }
}
