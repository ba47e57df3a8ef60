/*
 * Passes path-change notifications on to the owner application: any non-null change set makes the
 * owner reapply the settings from the held cache.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

class ChangeListenerAdapter implements PathsChangeListener {

   final GravatarCache handler;
   final RepositoryApplication owner;

   ChangeListenerAdapter( final RepositoryApplication owner, final GravatarCache handler )
   {
      this.owner = owner;
      this.handler = handler;
   }

   @Override
   public void onChanged( @NotNull final Set value )
   {
      // The set's entries are never read, so only a null set changes the outcome, and that is
      // rejected before the owner is touched.
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      owner.applyGravatarSettings( handler );
   }
}
