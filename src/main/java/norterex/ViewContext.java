/*
 * Branch-name operations: a local existence test, input sanitizing and validation, and checks that
 * report failure by throwing InvalidFileException.
 */
package norterex;

public interface ViewContext {

  boolean existsLocal(String name);

  String sanitize(String input);

  void checkFormat(String format) throws InvalidFileException;

  String validateNewName(String input);

  void checkNotCurrent(String format) throws InvalidFileException;

  void checkNotExists(String name) throws InvalidFileException;

}
