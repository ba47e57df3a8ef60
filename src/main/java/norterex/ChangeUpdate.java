package norterex;

class ChangeUpdate implements Runnable {
   final ChangeListener10 listener;

   ChangeUpdate(ChangeListener10 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      // While the commit log is busy, the reset is skipped, not deferred.
      if (!this.listener.owner.commitLog.isBusy()) {
         this.listener.owner.resetGraph();
      }
   }
}
