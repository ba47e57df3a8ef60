/*
 * A single-method callback: validation passes by returning normally and fails by throwing
 * InvalidFileException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the input of a dialog, page or panel each time one of its bound fields changes; a field
 * whose value can't be accepted makes it throw, with the message to show the user.
 */
public interface CommitValidator {

  void validate(@NotNull CommandEvent event) throws InvalidFileException;
}
