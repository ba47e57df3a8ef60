/*
 * Cancellation token that reports cancelled once the owning panel is disposed; setCancelled has no
 * effect.
 */
package norterex;

class CancelFlag implements CancelToken {

   final CommitLogPanel owner;

   CancelFlag(CommitLogPanel owner) {
      this.owner = owner;
   }

   @Override
   public void setCancelled(boolean st) {
   }

   @Override
   public boolean isCancelled() {
      synchronized (this) {
         return owner.disposed;
      }
   }
}
