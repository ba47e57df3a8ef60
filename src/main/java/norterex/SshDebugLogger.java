/*
 * Sends Trilead SSH debug output to the application's logger, which is fetched on the first log
 * call.
 */
package norterex;

import com.trilead.ssh2.DebugLogger;

class SshDebugLogger implements DebugLogger {

   private Logger2 logger;
   final NorteRexLauncher owner;

   SshDebugLogger( final NorteRexLauncher owner )
   {
      this.owner = owner;
   }

   @Override
   public void log( final int level, final String className, final String message )
   {
      final Logger2 target;
      // The logger is fetched and read under this object's lock, so concurrent first calls get the
      // same instance.
      synchronized ( this )
      {
         if ( logger == null )
         {
            logger = LoggerFactory.getLogger( "norterex.ssh.trilead" );
         }
         target = logger;
      }
      // Levels up to 10 are logged at trace and higher levels at info; for example, 5 goes to
      // trace and 50 to info.
      if ( level <= 10 )
      {
         target.trace( className + ": " + message );
      }
      else
      {
         target.info( className + ": " + message );
      }
   }
}
