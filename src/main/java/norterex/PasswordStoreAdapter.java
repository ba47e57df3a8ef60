/*
 * Adapts a password store to HttpSettings for an optional action context. Reading first asks the
 * store for access with a request tied to that context, and throws StoreException when access is
 * refused. Writing normalizes the text into the store. It then either authorizes through a
 * RunOnSuccessCallback that wraps the runnable, or, for null text, runs the runnable at once.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordStoreAdapter implements HttpSettings {

   private final PasswordStore store;
   private final ActionContext scope;

   public PasswordStoreAdapter( @NotNull final PasswordStore value, @Nullable final ActionContext context )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      this.store = value;
      this.scope = context;
   }

   @Override
   public boolean isAvailable()
   {
      // Availability means a master password is set, not that text is currently held.
      return this.store.isMasterPasswordSet();
   }

   @Override
   public String getPassword() throws StoreException
   {
      final CredentialSource source = new AccessRequest( null, this.scope );
      if ( !this.store.hasAccess( source ) )
      {
         throw new StoreException();
      }
      final String result = this.store.getPassword();
      assert result != null;
      return result;
   }

   @Override
   public void setPassword( @Nullable final String text, @NotNull final Runnable exception )
   {
      if ( exception == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      this.store.setPassword( Strings.normalize( text ) );
      // The branch tests the raw argument, not the normalized value that was stored.
      if ( text != null )
      {
         final CredentialSource source = new AccessRequest( null, this.scope );
         this.store.authorize( source, new RunOnSuccessCallback( this, exception ) );
      }
      else
      {
         exception.run();
      }
   }

   @Override
   public boolean supportsPrompt()
   {
      return true;
   }
}
