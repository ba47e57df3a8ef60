/*
 * Runnable that passes the panel helper's currently selected nodes to its listeners in a single
 * fire call.
 */
package norterex;

class ReleaseTask implements Runnable {
   final BranchPanel owner;

   ReleaseTask(BranchPanel owner) {
      this.owner = owner;
   }

   public void run() {
      // The search selects the matching node by itself, which tells no one; the panel's listeners
      // are told of the new selection as a selection in the tree tells them (TreeViewHandler).
      this.owner.helper.listeners.fire(this.owner.helper.getSelectedNodes());
   }
}
