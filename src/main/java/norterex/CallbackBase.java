/*
 * Base for password-store access callbacks: the store calls proceed, which only forwards to
 * onComplete. Subclasses override onComplete and can call super to keep the debug log line.
 */
package norterex;

/**
 * A step of a password-store chain: once the store grants access, {@link #proceed()} runs the
 * step's {@link #onComplete()}.
 */
abstract class CallbackBase implements AccessCallback {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.passwords");

   @Override
   public void proceed() {
      onComplete();
   }

   /**
    * Subclasses do their work here; this base only records that the step was reached.
    */
   public void onComplete() {
      // The guard skips building the message string when debug logging is off.
      if (LOG.isDebugEnabled()) {
         LOG.debug("Access granted: " + getClass().getSimpleName());
      }
   }
}
