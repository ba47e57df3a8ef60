/*
 * On any value change, queues a SelectionUpdate through SwtThreads.runInSwtThread so the view
 * check and repaint run there; the event itself is unused.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class SelectionListener implements ValueListener {
   final OwnerPanel owner;

   SelectionListener(OwnerPanel owner) {
      this.owner = owner;
   }

   public void onSelection(ChangeEvent event) {
      SwtThreads.runInSwtThread(new SelectionUpdate(this));
   }

   @Override
   public void valueChanged(Object o) {
      this.onSelection((ChangeEvent) o);
   }
}
