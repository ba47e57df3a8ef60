package norterex;

class ChangeUpdate implements Runnable {
   final ChangeListener10 listener;

   ChangeUpdate(ChangeListener10 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      // While the commit log is loading, the reset is skipped, not deferred.
      if (!this.listener.owner.commitLog.isLoading()) {
         this.listener.owner.resetGraph();
      }
   }
}
