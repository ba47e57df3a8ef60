/*
 * Single-method interface whose implementations report bad page input only by throwing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the input of a wizard page whenever its state changes; a failed check is thrown as a
 * InvalidFileException whose message tells the user what to correct.
 */
public interface PageValidator {

  void validate(@NotNull CommandEvent state) throws InvalidFileException;
}
