/*
 * Immutable summary that holds a file's status code together with staged, modified, untracked and
 * ignored flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class StatusSummary {
  private final boolean staged;
  private final boolean modified;
  private final boolean untracked;
  private final boolean ignored;
  private final StatusCode statusType;

  /**
   * Two nulls count as the same and a single null does not. Otherwise the status type and the
   * staged, modified and untracked flags are compared; the ignored flag is not among them.
   */
  public static boolean sameStatus(StatusSummary s1, StatusSummary s2) {
    return (s1 == null ? s2 == null :
            s2 == null ? false :
             ObjectUtil.equal(s1.statusType, s2.statusType) &&
             ObjectUtil.equal(s1.staged, s2.staged) &&
             ObjectUtil.equal(s1.modified, s2.modified) &&
             ObjectUtil.equal(s1.untracked, s2.untracked) ?
             true :
             false);
  }

  public StatusSummary(@NotNull StatusCode statusType, boolean staged, boolean modified, boolean untracked, boolean ignored) {
    this.statusType = statusType;
    this.staged = staged;
    this.modified = modified;
    this.untracked = untracked;
    this.ignored = ignored;
  }

  /**
   * Prints only the status type, without the flags.
   */
  public String toString() {
    return "type=" + statusType;
  }

  public StatusCode getStatusType() {
    return statusType;
  }

  public boolean isStaged() {
    return staged;
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isUntracked() {
    return untracked;
  }
}
