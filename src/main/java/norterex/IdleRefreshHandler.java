/*
 * When idle, schedules an untargeted refresh job only while not stopped, the loader shows no
 * current node and no job is pending.
 */
package norterex;

class IdleRefreshHandler implements IdleCallback {
   final GraphNodeLoader owner;
   private volatile boolean stopped;

   IdleRefreshHandler(GraphNodeLoader owner) {
      this.owner = owner;
   }

   @Override
   public void onIdle() {
      if (!this.stopped && this.owner.isEmpty() && !this.owner.jobRunner.hasPending()) {
         this.owner.scheduleRefreshJob();
      }
   }

   @Override
   public void stop() {
      this.stopped = true;
   }
}
