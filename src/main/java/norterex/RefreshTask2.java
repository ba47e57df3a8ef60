/*
 * Posted by ConflictPanel.refresh: it updates the presenter unless the presenter reports it is
 * already updating.
 */
package norterex;

class RefreshTask2 implements Runnable {
   final ConflictPanel owner;

   RefreshTask2(ConflictPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (!this.owner.presenter.isUpdating()) {
         this.owner.presenter.update();
      }
   }
}
