/*
 * Turns a dialog's close code into one of two hooks. close forwards to onEvent, which calls
 * execute only for id 2 and onCancel for every other id, including CANCEL and unknown ones.
 */
package norterex;

/**
 * Callback handed to a dialog: when the dialog closes, it reports the id of the button it closed
 * with; the confirming id runs {@link #execute()}, any other id runs {@link #onCancel()}.
 */
public abstract class AbstractAction {
  /** Id of the confirming button. */
  public static final int OK = 2;
  /** Id reported when the dialog is closed without confirming. */
  public static final int CANCEL = -1;

  /**
   * The work done when the dialog is confirmed. An action that only reacts to cancelling leaves
   * confirmation without effect.
   */
  protected void execute() {
  }

  /**
   * Called when the dialog is closed without confirming; by default nothing is undone.
   */
  protected void onCancel() {
  }

  /**
   * Called with the id of the button the dialog was closed with.
   */
  public void onEvent(int id) {
    // Exact match against OK; for example, a return code of 0 runs onCancel.
    if (id == OK) {
      execute();
    } else {
      onCancel();
    }
  }

  /**
   * Called by the dialog once it has closed, with its return code.
   */
  public void close(int returnCode) {
    onEvent(returnCode);
  }
}
