/*
 * Callback that receives one parsed log entry, and its path, for each node that LogNodeParser
 * reads.
 */
package norterex;

public abstract interface LogNodeHandler {
  public abstract boolean handle(HgLogEntry entry, FilePath path)
    throws ProcessException;
}
