/*
 * Turns each change event into a trigger of the wrapped throttle; onRefresh casts the event
 * source, so it must be a GraphNodeLoader.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class LoaderListener implements ChangeListener {
   final Throttle throttle;
   final GraphNodeLoader owner;

   LoaderListener(GraphNodeLoader owner, Throttle throttle) {
      this.owner = owner;
      this.throttle = throttle;
   }

   public void trigger(GraphNodeLoader loader) {
      this.throttle.trigger();
   }

   @Override
   public void onRefresh(Object source) {
      this.trigger((GraphNodeLoader)source);
   }
}
