/*
 * Context-menu action whose label for a log entry is the SHA of its commit details; a null entry
 * is rejected with IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class CopyIdAction extends AbstractDisplayNode {

   final CommitLogPanel owner;

   CopyIdAction(CommitLogPanel owner, String str, TreeNode node, Display display) {
      super(str, node, display);
      this.owner = owner;
   }

   @Override
   protected String formatLabel(GitLogEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      return entry.getDetails().getSha();
   }
}
