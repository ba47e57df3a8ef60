package norterex;

import com.trilead.ssh2.DebugLogger;

/**
 * Routes SSH library debug output into the application log.
 */
class SshDebugLogger implements DebugLogger {

   private Logger2 logger;
   final NorteRexLauncher owner;

   SshDebugLogger( final NorteRexLauncher owner )
   {
      this.owner = owner;
   }

   @Override
   public void log( final int value, final String string, final String string1 )
   {
      final Logger2 target;
      // The logger is created lazily, once, under this object's lock.
      synchronized ( this )
      {
         if ( logger == null )
         {
            logger = LoggerFactory.getLogger( "norterex.ssh.trilead" );
         }
         target = logger;
      }
      // Levels of 10 or lower go to trace, higher levels go to info.
      if ( value <= 10 )
      {
         target.trace( string + ": " + string1 );
      }
      else
      {
         target.info( string + ": " + string1 );
      }
   }
}
