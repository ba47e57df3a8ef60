/*
 * Maps OK to onAccept and SECOND to onFinish. For the accept path, the subclass decides when
 * onFinish runs. Other results are ignored.
 */
package norterex;

/**
 * Listener of a question with two answers: the first ({@link ConfirmDialog#OK}) runs
 * {@link #onAccept()}, the second ({@link ConfirmDialog#SECOND}) declines and runs
 * {@link #onFinish()}; cancelling runs neither.
 */
abstract class ConfirmActionBase implements DialogOption {
  protected abstract void onAccept();

  /**
   * Runs when the question was answered, after accepting as the subclass decides and at once when
   * declining.
   */
  protected abstract void onFinish();

  @Override
  public void onResult(int result) {
    if (result == ConfirmDialog.OK) {
      onAccept();
    } else if (result == ConfirmDialog.SECOND) {
      onFinish();
    }
  }
}
