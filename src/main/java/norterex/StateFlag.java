/*
 * Each flag belongs to one group and notifies that group whenever its active state actually
 * changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One state of a {@link StateGroup}, such as a panel being busy; it counts at its level in the
 * group while it is active.
 */
public final class StateFlag {

  @NotNull private final StateGroup group;
  private final int level;
  /**
   * Volatile, so the group's getLevel sees the latest value from any thread.
   */
  private volatile boolean active;

  StateFlag(@NotNull StateGroup group, int level) {
    this.group = group;
    this.level = level;
  }

  public int getLevel() {
    return level;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    // Setting the same value again does not notify the group.
    if (this.active == active) {
      return;
    }
    this.active = active;
    group.changed();
  }
}
