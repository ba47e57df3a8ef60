package norterex;

class ShowCommitStepChild extends Callback {

   ShowCommitStepChild(ShowCommitStep parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      super.run();
      // A second authorization runs only when a key password field exists and is not empty;
      // otherwise the chain ends here.
      if (parent.owner.keyPassword != null && !parent.owner.keyPassword.isEmpty()) {
         PasswordStore store = parent.sessionSupplier.getPasswordStore();
         store.requestAccess(parent.request, new ShowRemoteStep(this, store));
      } else {
         parent.onDone.run();
      }
   }

   final ShowCommitStep parent;
}
