package norterex;

class ShowRemoteStepChild extends Callback {

   ShowRemoteStepChild(ShowRemoteStep parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      super.run();
      // End of the chain: runs the same onDone that ShowCommitStepChild runs when there is no key
      // password.
      parent.parent.parent.onDone.run();
   }

   final ShowRemoteStep parent;
}
