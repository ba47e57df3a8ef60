/*
 * Interface through which the window reaches the compare preview's edit actions and its undo
 * history. The find action is created for a given context rather than held. The history is a deque
 * whose last element is the next step to undo.
 */
package norterex;

import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * The edit actions of the compare preview, which the window binds to its Edit menu keys, and the
 * history of the preview's changes that Undo steps back through.
 */
public interface PreviewActions {
  @NotNull
  ActionItem getCutAction();

  @NotNull
  ActionItem getCopyAction();

  @NotNull
  ActionItem getPasteAction();

  @NotNull
  ActionItem getDeleteAction();

  @NotNull
  ActionItem getSelectAllAction();

  @NotNull
  ActionItem createFindAction(@NotNull ActionContext context);

  /**
   * The steps that undo the preview's changes, the latest last.
   */
  @NotNull
  Deque<Runnable> getUndoHistory();
}
