package norterex;

class ChangeUpdate implements Runnable {
   final GraphResetForwarder listener;

   ChangeUpdate(GraphResetForwarder listener) {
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
