/*
 * When items load, maps each commit log entry's ref to a pair of its ahead and behind counts and
 * hands the map to the view as extras; the panel argument is unused.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.ValueListener;

class ItemsMapListener implements ValueListener {
   final OwnerPanel owner;

   ItemsMapListener(OwnerPanel owner) {
      this.owner = owner;
   }

   public void onItemsLoaded(BranchPanel panel) {
      Map map = new HashMap();
      for (CommitLogEntry entry : (List<CommitLogEntry>)this.owner.commitLog.getLogEntries()) {
         // If two entries share a ref, the later entry's pair overwrites the earlier one.
         map.put(entry.getRef(), new Pair(entry.getAhead(), entry.getBehind()));
      }
      this.owner.view.setExtras(map);
   }

   @Override
   public void valueChanged(Object o) {
      this.onItemsLoaded((BranchPanel) o);
   }
}
