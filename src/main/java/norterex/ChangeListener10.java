package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class ChangeListener10 implements ValueListener {
   final OwnerPanel owner;

   ChangeListener10(OwnerPanel owner) {
      this.owner = owner;
   }

   public void onChange(ResetListener resetListener) {
      // The event is unused; the graph reset is always handed to the SWT thread.
      SwtThreads.runInSwtThread(new ChangeUpdate(this));
   }

   @Override
   public void valueChanged(Object o) {
      this.onChange((ResetListener) o);
   }
}
