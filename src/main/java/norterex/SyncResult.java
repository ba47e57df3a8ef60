/*
 * An immutable pair of a state and an ignore flag, set once in the constructor and only read
 * afterwards; the state is declared not null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a walk over the submodules found for one of them: its sync state, and whether the
 * submodule is ignored.
 */
public final class SyncResult {
  @NotNull
  private final SyncState state;
  private final boolean ignored;

  public SyncResult(@NotNull SyncState state, boolean ignored) {
    this.state = state;
    this.ignored = ignored;
  }

  @NotNull
  public SyncState getState() {
    return state;
  }

  public boolean isIgnored() {
    return ignored;
  }
}
