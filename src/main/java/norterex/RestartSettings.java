/*
 * RestartNote.save writes this flag and a later RestartNote.load reads it back, so a pending
 * restart survives the reopening of an options page.
 */
package norterex;

/**
 * Whether an option that takes effect only after a restart was changed and applied since the
 * program started. Kept in memory only, so the next start begins with no restart pending.
 */
public final class RestartSettings {
  private boolean restartPending;

  public boolean isRestartPending() {
    return restartPending;
  }

  public void setRestartPending(boolean restartPending) {
    this.restartPending = restartPending;
  }
}
