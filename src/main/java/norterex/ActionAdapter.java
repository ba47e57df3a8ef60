/*
 * Lets a plain Runnable act as a Refreshable2, so each refresh() call just runs the wrapped
 * action.
 */
package norterex;

class ActionAdapter implements Refreshable2 {
   final Runnable action;
   final GraphNodeLoader owner;

   ActionAdapter(GraphNodeLoader owner, Runnable action) {
      this.owner = owner;
      this.action = action;
   }

   @Override
   public void refresh() {
      this.action.run();
   }
}
