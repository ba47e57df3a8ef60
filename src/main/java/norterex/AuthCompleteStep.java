/*
 * Ends the AuthCheckStep chain by running the job that step was given.
 */
package norterex;

class AuthCompleteStep extends CallbackBase {
   AuthCompleteStep(AuthCheckStep step) {
      this.parent = step;
   }

   public void onComplete() {
      super.onComplete();
      this.parent.callback.run();
   }

   final AuthCheckStep parent;
}
