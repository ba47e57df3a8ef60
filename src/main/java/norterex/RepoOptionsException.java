package norterex;

/**
 * Thrown when a repository's options, such as whether it is bare or shallow, cannot be read.
 */
public class RepoOptionsException extends Exception {

  public RepoOptionsException(String message, Throwable cause) {
    super(message, cause);
  }
}
