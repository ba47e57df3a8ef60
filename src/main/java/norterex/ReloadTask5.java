/*
 * Runnable that reloads the owner's commit log each time it is run.
 */
package norterex;

class ReloadTask5 implements Runnable {
   final OwnerPanel owner;

   ReloadTask5(OwnerPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.commitLog.reload();
   }
}
