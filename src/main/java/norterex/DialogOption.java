/*
 * A single-method callback, so a lambda can serve as a listener; the four constants are one
 * do-nothing instance under different names.
 */
package norterex;

/**
 * Listener handed to a message, choice or confirmation dialog: once the dialog has closed it is
 * told the answer, the code or index of the button pressed (negative when the dialog was closed
 * or cancelled). The constants are for dialogs whose answer nothing acts on.
 */
public interface DialogOption {
  /** Ignores the answer of an informational dialog that only has an OK button. */
  DialogOption OK = result -> {
  };
  /** Ignores the answer of a dialog that acts by itself when confirmed. */
  DialogOption DEFAULT = OK;
  /** Ignores the answer of a question whose answers nothing depends on. */
  DialogOption NO_OP = OK;
  /** Ignores the answer of a dialog opened without a listener. */
  DialogOption NONE = OK;

  /**
   * Called with the answer code; Dialogs passes OK or CANCELLED for a confirmation and FIRST,
   * SECOND or CANCELLED for a question.
   */
  void onResult(int result);
}
