/*
 * A timeline entry that adds a start value, an end value and an optional parent entry to what
 * PullRequestTimelineEntry stores. The five reference arguments are null-checked after the super
 * call, which Java requires to come first, so the parent constructor receives them before the
 * check. Only parent may be null.
 */
package norterex;

import java.util.Date;

public abstract class NestedEntry extends PullRequestTimelineEntry
{
  private final long start;
  private final long end;
  private final NestedEntry parent;

  protected NestedEntry(RepositoryId3 repository, long start, long duration, RevisionId revision, Date timestamp, String sha1, String description, NestedEntry parent)
  {
    super(repository, revision, timestamp, sha1, description);
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (revision == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" })); if (timestamp == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" })); if (sha1 == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" })); if (description == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
    this.start = start;
    // The argument named duration is stored as end and returned by getEnd unchanged.
    this.end = duration;
    this.parent = parent;
  }

  public final long getStart() {
    return this.start;
  }

  public long getEnd() {
    return this.end;
  }

  public NestedEntry getParent() {
    return this.parent;
  }
}
