/*
 * Restores the table selection by commit identity after a reload. It gathers the details of each
 * selected node's log entry, then selects every visible node whose entry has equal details, so
 * that new nodes for the same commits become selected. If none match, the selection stays as it
 * was, and the view is refreshed in every case.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommitFilterUpdater implements ActionHandler {

   final CommitLogPanel owner;

   CommitFilterUpdater(CommitLogPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run(ActionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      Set<RevisionId> entries = new HashSet<RevisionId>();

      for (RepositoryTreeNode target : (List<RepositoryTreeNode>) owner.commitTable.getSelectedItems()) {
         GitLogEntry entry = target.getRepository();
         if (entry != null) {
            entries.add(entry.getDetails());
         }
      }

      List<RepositoryTreeNode> filtered = new ArrayList();

      for (RepositoryTreeNode target : (List<RepositoryTreeNode>) owner.commitTable.getVisibleItems()) {
         GitLogEntry entry = target.getRepository();
         if (entry != null && entries.contains(entry.getDetails())) {
            filtered.add(target);
         }
      }

      if (filtered.size() > 0) {
         owner.commitTable.replaceSelection(filtered);
      }

      owner.commitTable.refreshView();
   }
}
