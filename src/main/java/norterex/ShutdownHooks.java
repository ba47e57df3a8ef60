/*
 * A static list of hooks, guarded by the class lock, which run() empties and then runs.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Work that must run once the display has been disposed, such as releasing resources that
 * outlive the windows; each hook runs once, in the order added, and a failing hook does not stop
 * the others.
 */
public final class ShutdownHooks {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.shutdown");
  private static final List<Runnable> hooks = new ArrayList<Runnable>();

  private ShutdownHooks() {
  }

  public static synchronized void add(@NotNull Runnable hook) {
    hooks.add(hook);
  }

  public static void run() {
    final List<Runnable> toRun;
    synchronized(ShutdownHooks.class) {
      // The list is copied and cleared under the lock and run outside it, so a hook may call add
      // without deadlock; hooks added that way wait for the next run.
      toRun = new ArrayList<Runnable>(hooks);
      hooks.clear();
    }
    for (Runnable hook : toRun) {
      try {
        hook.run();
      }
      catch (RuntimeException e) {
        LOG.error(e.getMessage(), e);
      }
    }
  }
}
