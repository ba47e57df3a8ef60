/*
 * A concrete NestedEntry that adds no state of its own. Its arguments map by position: duration
 * becomes start, interval becomes end, build the revision, commit the timestamp, and message and
 * user the two strings. The same five null checks run again after the parent constructor.
 */
package norterex;

import java.util.Date;

public class SimpleEntry extends NestedEntry
{
  public SimpleEntry(RepositoryId3 repository, long duration, long interval, RevisionId build, Date commit, String message, String user, NestedEntry parent)
  {
    super(repository, duration, interval, build, commit, message, user, parent);
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (build == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" })); if (commit == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" })); if (message == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" })); if (user == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
  }
}
