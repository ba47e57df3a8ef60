/*
 * Creates a new PasswordStoreAdapter for each context it is asked for, and every adapter wraps the
 * same single password store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordStoreFactory implements HttpSettingsSource {

   private final PasswordStore store;

   public PasswordStoreFactory( @NotNull final PasswordStore value )
   {
      // A null store is rejected once here, so adapters built later always receive a non-null
      // store.
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.store = value;
   }

   @Override
   public HttpSettings createAdapter( @Nullable final ActionContext context )
   {
      return new PasswordStoreAdapter( this.store, context );
   }
}
