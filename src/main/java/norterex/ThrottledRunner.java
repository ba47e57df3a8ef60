/*
 * Throttle subclass whose run step invokes the wrapped action; the delay and flag go straight to
 * Throttle.
 */
package norterex;

class ThrottledRunner extends Throttle {
   final Runnable action;
   final GraphNodeLoader owner;

   ThrottledRunner(GraphNodeLoader owner, int delay, boolean flag, Runnable action) {
      super(delay, flag);
      this.owner = owner;
      this.action = action;
   }

   @Override
   protected void run() {
      this.action.run();
   }
}
