/*
 * Modal dialog contract: a blocking open that returns an answer code, plus a listener form built
 * on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A modal dialog that can be opened: it blocks until it is closed and answers with the code of the
 * button it was closed with ({@link Dialogs#OK}, {@link Dialogs#FIRST}, {@link Dialogs#SECOND}, or
 * {@link Dialogs#CANCELLED} when it was closed without an answer).
 */
public interface Dialog {
  /**
   * Shows the dialog and returns its answer once it has closed.
   */
  int open();

  /**
   * Shows the dialog and tells the listener its answer once it has closed.
   */
  default void open(@NotNull DialogOption option) {
    // Blocks in open on the calling thread, then passes the answer to the option, so the listener
    // always runs after the dialog has closed.
    option.onResult(open());
  }
}
