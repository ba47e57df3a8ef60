package norterex;

/**
 * After success, drops a stored flag with no text, then forwards; failures are passed on.
 */
class ResetFailureCallback extends CompletionCallback {

   final AccessCallback callback;
   final PassphraseEntry entry;

   ResetFailureCallback( final PassphraseEntry value, final AccessCallback callback )
   {
      this.entry = value;
      this.callback = callback;
   }

   @Override
   public void onComplete()
   {
      this.entry.clearIfEmpty();
      this.callback.proceed();
   }

   @Override
   public void onFailure()
   {
      // Only a completion callback has a failure path; a plain access callback is just not
      // proceeded.
      if ( this.callback instanceof CompletionCallback )
      {
         ( ( CompletionCallback ) this.callback ).onFailure();
      }
   }
}
