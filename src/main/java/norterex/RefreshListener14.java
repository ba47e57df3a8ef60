/*
 * Forwards each refresh of the graph log model to the owning panel's log controller.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RefreshListener14 implements ChangeListener<GraphNodeLoader> {

   final CommitLogPanel owner;

   RefreshListener14(CommitLogPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onRefresh(GraphNodeLoader controller) {
      owner.logPanel.refresh();
   }
}
