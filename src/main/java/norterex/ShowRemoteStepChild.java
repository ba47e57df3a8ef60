/*
 * Last step of the chain, which runs the first step's onDone after the base completion.
 */
package norterex;

class ShowRemoteStepChild extends CallbackBase {

   ShowRemoteStepChild(ShowRemoteStep parent) {
      this.parent = parent;
   }

   @Override
   public void onComplete() {
      super.onComplete();
      parent.parent.parent.onDone.run();
   }

   final ShowRemoteStep parent;
}
