/*
 * Forwards each change reported by one delegate handler to the CompositeHandler's own change
 * listeners, passing the composite itself as the source.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class ChangeForwarder implements ChangeListener {
   final CompositeHandler owner;

   ChangeForwarder(CompositeHandler owner) {
      this.owner = owner;
   }

   public void onChange(CommentController event) {
      this.owner.changeListeners.fire(this.owner);
   }

   @Override
   public void onRefresh(Object event) {
      this.onChange((CommentController)event);
   }
}
