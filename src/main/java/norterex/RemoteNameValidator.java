/*
 * Two checks on a proposed remote name: a lookup and a format check.
 */
package norterex;

/**
 * Remote name checks; checkFormat throws InvalidFileException for a bad name.
 */
public interface RemoteNameValidator {

  boolean existsRemote(String name);

  void checkFormat(String input) throws InvalidFileException;
}
