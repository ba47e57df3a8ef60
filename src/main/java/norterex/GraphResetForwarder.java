/*
 * Turns every value change into a ChangeUpdate run on the SWT thread. It passes itself along, and
 * its owner field holds the panel.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class GraphResetForwarder implements ValueListener {
   final OwnerPanel owner;

   GraphResetForwarder(OwnerPanel owner) {
      this.owner = owner;
   }

   public void onChange(ResetListener resetListener) {
      // The event is unused; the graph reset is always handed to the SWT thread.
      SwtThreads.runInSwtThread(new ChangeUpdate(this));
   }

   @Override
   public void valueChanged(Object o) {
      // A value that is not a ResetListener fails here with ClassCastException, before anything is
      // scheduled.
      this.onChange((ResetListener) o);
   }
}
