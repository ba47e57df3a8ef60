/*
 * Converts a dialog result into save or discard. Any other value, such as CANCEL, triggers
 * nothing.
 */
package norterex;

/**
 * Listener of a save question with two answers: the first ({@link ConfirmDialog#OK}) runs
 * {@link #onSave()}, the second ({@link ConfirmDialog#SECOND}) {@link #onDiscard()}; cancelling runs
 * neither.
 */
abstract class ConfirmAction implements DialogOption {
  protected abstract void onSave();

  protected abstract void onDiscard();

  @Override
  public void onResult(int result) {
    if (result == ConfirmDialog.OK) {
      onSave();
    } else if (result == ConfirmDialog.SECOND) {
      onDiscard();
    }
  }
}
