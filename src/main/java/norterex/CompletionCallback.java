/*
 * Adapts AccessCallback to a single onComplete method. proceed forwards to it, and onFailure only
 * writes a debug line naming the concrete subclass.
 */
package norterex;

/**
 * Told whether a request that may ask the user first, such as unlocking the password store,
 * went through. Only success must be handled; a failure is logged, and nothing further runs.
 */
abstract class CompletionCallback implements AccessCallback {

   private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.completion" );

   public abstract void onComplete();

   /**
    * Access granted: the request went through.
    */
   @Override
   public void proceed()
   {
      onComplete();
   }

   /**
    * Subclasses may override this to react to a refusal; by default only the log line is written.
    */
   public void onFailure()
   {
      LOG.debug( "Request not granted: " + getClass().getName() );
   }
}
