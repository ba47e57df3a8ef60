/*
 * Connects scheduler job events to the loader. begin and finish move pendingCount on the SWT
 * thread, isCancelled reports true while the loader is busy, and complete hands the finished task
 * to releaseRequest.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoaderCallbacks implements RefreshState {
   final GraphNodeLoader owner;

   LoaderCallbacks(GraphNodeLoader owner) {
      this.owner = owner;
   }

   @Override
   public void begin() {
      this.owner.incrementPending();
   }

   @Override
   public boolean isCancelled() {
      return this.owner.isBusy();
   }

   @Override
   public void finish(int count) {
      this.owner.decrementPending(count);
   }

   @Override
   public void complete(boolean closeFirst, @NotNull GraphTask task) {
      if (task == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.owner.releaseRequest(closeFirst, task);
      }
   }
}
