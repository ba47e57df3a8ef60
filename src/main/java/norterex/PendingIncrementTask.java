/*
 * Runs on the SWT thread when a job begins. Unless the row control is disposed, it raises
 * pendingCount under the loader lock, clears the status text, sets busy and fires uiDispatcher.
 */
package norterex;

class PendingIncrementTask implements Runnable {
   final GraphNodeLoader owner;

   PendingIncrementTask(GraphNodeLoader owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (!this.owner.rowList.getControl().isDisposed()) {
         boolean busy;
         synchronized(this.owner) {
            ++this.owner.pendingCount;
            busy = this.owner.pendingCount > 0;
            this.owner.statusText = null;
         }

         this.owner.rowList.setBusy(busy);
         this.owner.uiDispatcher.fire(this.owner);
      }
   }
}
