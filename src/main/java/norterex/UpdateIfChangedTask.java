/*
 * Does the full check for updateIfChanged. While the loader is busy, changed stays false.
 * Otherwise the task closes the loader, resets the call counters and reapplies the pending
 * request.
 */
package norterex;

class UpdateIfChangedTask implements Runnable {
   final boolean[] changed;
   final GraphNode target;
   final GraphNodeLoader owner;

   UpdateIfChangedTask(GraphNodeLoader owner, boolean[] changed, GraphNode target) {
      this.owner = owner;
      this.changed = changed;
      this.target = target;
   }

   @Override
   public void run() {
      if (this.owner.isBusy()) {
         ;
      } else {
         this.changed[0] = true;
         this.owner.close();
         this.owner.requestCount = 0;
         this.owner.lastRequestTime = System.currentTimeMillis();
         LookupOutcome outcome = GraphNodeLoader.applyPendingRequest(this.owner);
         if (outcome == LookupOutcome.FOUND && this.target != null) {
            GraphNode current = this.owner.getCurrentNode();
            // Example: target index 3 against current index 5 gives true, and against current
            // index 2 gives false.
            this.changed[0] = current == null || this.target.getIndex() < current.getIndex();
         }
      }
   }
}
