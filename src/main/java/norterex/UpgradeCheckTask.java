/*
 * Periodic task that runs the update checker with the owner's password store. The constructor also
 * runs it once straight away.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

class UpgradeCheckTask extends PeriodicTask {

   final Boolean[] results;
   final RepositoryApplication owner;

   UpgradeCheckTask( final RepositoryApplication owner, final boolean value, final Boolean[] boolList )
   {
      super( value );
      this.owner = owner;
      this.results = boolList;
      tick();
   }

   @Override
   protected void tick()
   {
      final Map<String, String> arguments = new HashMap<String, String>();
      // Slot 0 of the caller's array carries a one-time upgrade outcome. True sends
      // upgradefailed=off and false sends on, and then the slot is cleared so later ticks send no
      // such argument.
      final Boolean upgradeResult = results[ 0 ];
      if ( upgradeResult != null )
      {
         final String value = upgradeResult ? "off" : "on";
         arguments.put( "upgradefailed", value );
         results[ 0 ] = null;
      }
      // Each tick builds a new adapter with no action context and sets it on the checker before
      // execute runs.
      final PasswordStoreAdapter adapter = new PasswordStoreAdapter( owner.getPasswordStore(), null );
      owner.updateChecker.setPasswordStore( adapter );
      owner.updateChecker.execute( owner.getThreadPool(), adapter, arguments );
   }
}
