/*
 * Checked exception for input that can't be accepted yet; the no-argument form leaves the message
 * null, so there is no text to show.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Signals that the input of a dialog, page or panel is not valid, so it can't be accepted yet;
 * the message, if any, tells the user what to enter instead.
 */
public class InvalidFileException extends Exception {

  public InvalidFileException() {
  }

  public InvalidFileException(@Nullable String message) {
    super(message);
  }
}
