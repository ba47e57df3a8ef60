package norterex;

/**
 * Receives the log entries of a commit walk one by one; handlers are chained, each filtering,
 * collecting or handing entries on to the next.
 */
interface EntryHandler {
  /**
   * @return whether the walk goes on
   */
  boolean handle(GitLogEntry entry) throws ProcessException;
}
