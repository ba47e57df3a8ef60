/*
 * Unless the owner is busy, sends the owner's selected ref to the request queue as a SET
 * selection; a call made while busy is dropped, not deferred.
 */
package norterex;

class StateSetTask implements Runnable {
   final OwnerPanel owner;

   StateSetTask(OwnerPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (!this.owner.isBusy()) {
         this.owner.requestQueue.onSelect(new SelectionRequest(this.owner.selectedRef, SelectionMode.SET));
      }
   }
}
