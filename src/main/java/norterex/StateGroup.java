/*
 * Flags and child groups feed one level. Any change of a flag or child calls changed, which
 * schedules a cursor update on the attached control and then calls changed on the parent, so the
 * change travels up to the root. Each group's lists and links are guarded by that group's own
 * lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * A group of state flags, each at a level, and of child groups, each counted at the level given
 * when it was added. The group's level is the highest of its active flags and active children; it
 * is handed up to the parent group, and the control the group is attached to shows the wait
 * cursor while the level is above zero.
 */
public final class StateGroup {

  private final List<StateFlag> flags = new ArrayList<StateFlag>();
  /**
   * Maps each child to the level it counts at here, which is independent of the child's own level.
   */
  private final Map<StateGroup, Integer> children = new LinkedHashMap<StateGroup, Integer>();
  @Nullable private StateGroup parent;
  @Nullable private Control control;

  /** A new flag of this group, inactive, that counts at level while it is active. */
  @NotNull
  public StateFlag createFlag(int level) {
    final StateFlag flag = new StateFlag(this, level);
    synchronized (this) {
      flags.add(flag);
    }
    return flag;
  }

  /** Makes child a part of this group: while it is active, this group counts at least at level. */
  public void addChild(@NotNull StateGroup child, int level) {
    synchronized (this) {
      children.put(child, level);
    }
    synchronized (child) {
      child.parent = this;
    }
    // Calling changed here means a child that is already active lifts this group's level at once.
    changed();
  }

  /** The control that shows this group's state from now on. */
  public void attach(@NotNull Control control) {
    synchronized (this) {
      this.control = control;
    }
    changed();
  }

  /** The highest level of the active flags and active children, 0 while none is active. */
  public synchronized int getLevel() {
    int level = 0;
    for (StateFlag flag : flags) {
      if (flag.isActive()) {
        level = Math.max(level, flag.getLevel());
      }
    }
    for (Map.Entry<StateGroup, Integer> entry : children.entrySet()) {
      // A child counts at its assigned level, not its own: a child at level 1 added with level 3
      // lifts this group to 3.
      if (entry.getKey().getLevel() > 0) {
        level = Math.max(level, entry.getValue());
      }
    }
    return level;
  }

  /** Called when a flag or a child changed: updates the control and tells the parent. */
  void changed() {
    final Control target;
    final StateGroup up;
    // The fields are copied under the lock and used outside it, so the cursor update and the call
    // to the parent do not hold this lock.
    synchronized (this) {
      target = control;
      up = parent;
    }
    if (target != null) {
      SwtThreads.runInSwtThread(new Runnable() {
        @Override
        public void run() {
          if (!target.isDisposed()) {
            // The level is read when the task runs, so it reflects the latest state; a null cursor
            // restores the control's default cursor.
            target.setCursor(getLevel() > 0 ? target.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
          }
        }
      });
    }
    if (up != null) {
      up.changed();
    }
  }
}
