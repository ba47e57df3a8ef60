/*
 * Checked exception for rejected input. It holds the message, an optional hint and an optional
 * control. The second constructor takes the control from a CommandEvent.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Signals that an entered value is not accepted: the message says what is wrong, the hint how
 * to put it right, and the control, if any, is the input that holds the value.
 */
public class InputException extends Exception {
  @Nullable
  private final Control control;
  @Nullable
  private final String hint;

  public InputException(@Nullable Control control, @NotNull String message, @Nullable String hint) {
    super(message);
    this.control = control;
    this.hint = hint;
  }

  public InputException(@NotNull CommandEvent field, @NotNull String message, @Nullable String hint) {
    // The event's control is taken when the exception is built.
    this(field.getControl(), message, hint);
  }

  @Nullable
  public Control getControl() {
    return control;
  }

  @Nullable
  public String getHint() {
    return hint;
  }
}
