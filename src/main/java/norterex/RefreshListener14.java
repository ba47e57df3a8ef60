package norterex;

import com.miratra.core.gui.SelectionListener;

class RefreshListener14 implements SelectionListener<GraphNodeLoader> {

   final CommitLogPanel owner;

   RefreshListener14(CommitLogPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onSelectionChanged(GraphNodeLoader controller) {
      owner.logPanel.refreshNodes();
   }
}
