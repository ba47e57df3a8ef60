/*
 * A checked exception that always carries a message and a cause.
 */
package norterex;

/**
 * A stored settings or state file that can't be read as a document: it is not well-formed, or
 * reading it failed half-way.
 */
public class StorageException extends Exception {

  public StorageException(String message, Throwable cause) {
    super(message, cause);
  }
}
