package norterex;

class ReleaseTask implements Runnable {
   final BranchPanel owner;

   ReleaseTask(BranchPanel owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.resource.release();
   }
}
