package norterex;

/**
 * Marks the entry as stored, then forwards success; failures are passed on unchanged.
 */
class StoreSuccessCallback extends CompletionCallback {

   final AccessCallback callback;
   final PassphraseEntry entry;

   StoreSuccessCallback( final PassphraseEntry value, final AccessCallback callback )
   {
      this.entry = value;
      this.callback = callback;
   }

   @Override
   public void onComplete()
   {
      this.entry.stored = true;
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
