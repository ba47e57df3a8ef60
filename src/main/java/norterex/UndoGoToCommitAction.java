/*
 * Action bound to one StubCommand: it is enabled only while the command is not busy and can undo,
 * and executing it calls undo.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * "Undo Go To" of the annotate window: chooses the commit that was shown before the last commit
 * selection again.
 */
public final class UndoGoToCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  public UndoGoToCommitAction(@NotNull StubCommand event) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    return !event.isBusy() && event.canUndo();
  }

  @Override
  protected void execute() {
    // The enabled state is checked again here, so a call while busy or with nothing to undo does
    // nothing.
    if (isEnabled()) {
      event.undo();
    }
  }
}
