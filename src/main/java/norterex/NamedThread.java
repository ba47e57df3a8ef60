/*
 * Subclasses put their work in doRun. The final run wraps it, so an unchecked failure is logged
 * before it goes on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named thread whose work is {@link #doRun()}; a failure that ends the work is logged under the
 * thread's name.
 */
public abstract class NamedThread extends Thread {
   private static final Logger2 log = LoggerFactory.getLogger("norterex.thread");

   protected NamedThread(@NotNull String name) {
      super(name);
   }

   @Override
   public final void run() {
      try {
         doRun();
      } catch (RuntimeException | Error e) {
         log.error("Thread " + getName() + " failed", e);
         // Rethrown so the thread still ends with the failure and its uncaught-exception handling
         // still sees it.
         throw e;
      }
   }

   protected abstract void doRun();
}
