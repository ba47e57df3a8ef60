/*
 * Adapts a Runnable to a CompletionCallback by running it from onComplete; any failure path is
 * left to CompletionCallback.
 */
package norterex;

/**
 * Runs the given runnable only on success; failure uses the base class behaviour.
 */
class RunOnSuccessCallback extends CompletionCallback {

   final Runnable runnable;
   final PasswordStoreAdapter owner;

   RunOnSuccessCallback( final PasswordStoreAdapter owner, final Runnable runnable )
   {
      this.owner = owner;
      this.runnable = runnable;
   }

   @Override
   public void onComplete()
   {
      this.runnable.run();
   }
}
