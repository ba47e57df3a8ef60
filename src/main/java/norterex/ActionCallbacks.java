/*
 * Interface for an action's callbacks: merge-status handling, per-branch state flag and activity
 * checks, event handling and listener registration.
 */
package norterex;

import com.miratra.core.gui.ValueListener;

public interface ActionCallbacks {
   boolean canHandle(MergeStatus status);

   Boolean getStateFlag(Branch branch);

   boolean isActive(Branch branch);

   void handleEvent(ActionEvent event);

   void setListener(ValueListener listener);
}
