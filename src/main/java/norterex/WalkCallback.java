package norterex;

/**
 * Sees each log entry of a commit walk before it reaches the handler, and may drop or rewrite it;
 * finish is called once the walk has ended.
 */
interface WalkCallback {
  /**
   * Hands every entry on to the handler unchanged.
   */
  WalkCallback DEFAULT = (entry, handler) -> handler.handle(entry);

  /**
   * @return whether the walk goes on
   */
  boolean walk(GitLogEntry entry, EntryHandler handler) throws ProcessException;

  /**
   * Reports what the callback still holds back; one that holds nothing back has nothing to do.
   */
  default void finish() throws ProcessException {
  }
}
