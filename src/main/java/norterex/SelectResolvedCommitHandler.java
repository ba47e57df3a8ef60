/*
 * Action handler made for one resolved commit. Running it asks the parent resolve handler's owner
 * to select that commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectResolvedCommitHandler implements ActionHandler {
   final RevisionId commit;
   final ResolveCommitHandler parent;

   SelectResolvedCommitHandler(ResolveCommitHandler parent, RevisionId commit) {
      this.parent = parent;
      this.commit = commit;
   }

   @Override
   public void run(@NotNull ActionContext context) {
      // Enforces the @NotNull contract at run time: a null context fails with
      // IllegalArgumentException naming argument 0, before the request queue is touched.
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Replaces the selection with the resolved commit by queuing a SET request on the owner's
         // request queue.
         this.parent.owner.requestQueue.onSelect(new SelectionRequest(this.commit, SelectionMode.SET));
      }
   }
}
