/*
 * Immutable triple of flags filled by the constructor in created, modified, deleted order. The
 * flags are independent, so one set of changes can report several kinds at once.
 */
package norterex;

/**
 * Whether a set of file change entries created, modified or deleted files.
 */
public final class ChangeSummary {
  private final boolean created;
  private final boolean modified;
  private final boolean deleted;

  public ChangeSummary(boolean created, boolean modified, boolean deleted) {
    this.created = created;
    this.modified = modified;
    this.deleted = deleted;
  }

  public boolean isCreated() {
    return created;
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isDeleted() {
    return deleted;
  }
}
