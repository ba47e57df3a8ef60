package norterex;

/**
 * Marks the entry as stored, then forwards success; failures are passed on unchanged.
 */
class StoreSuccessCallback extends CompletionCallback {

   final CompletionCallback callback;
   final PassphraseEntry entry;

   StoreSuccessCallback( final PassphraseEntry value, final CompletionCallback callback )
   {
      this.entry = value;
      this.callback = callback;
   }

   @Override
   public void onComplete()
   {
      this.entry.stored = true;
      this.callback.onComplete();
   }

   @Override
   public void onFailure()
   {
      this.callback.onFailure();
   }
}
