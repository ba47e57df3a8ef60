package norterex;

/**
 * After success, drops a stored flag with no text, then forwards; failures are passed on.
 */
class ResetFailureCallback extends CompletionCallback {

   final CompletionCallback callback;
   final PassphraseEntry entry;

   ResetFailureCallback( final PassphraseEntry value, final CompletionCallback callback )
   {
      this.entry = value;
      this.callback = callback;
   }

   @Override
   public void onComplete()
   {
      this.entry.clearIfEmpty();
      this.callback.onComplete();
   }

   @Override
   public void onFailure()
   {
      this.callback.onFailure();
   }
}
