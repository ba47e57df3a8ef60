/*
 * Passphrase store provider that keeps nothing. getStore and findStore both return the shared
 * NoOpPasswordStore.NONE, isKnown is false for every source, and registerStore writes nothing.
 * This class backs PassphraseStoreProvider.NONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpPassphraseStore implements PassphraseStoreProvider {

   @Override
   public PasswordStore getStore()
   {
      return NoOpPasswordStore.NONE;
   }

   @Override
   public boolean isKnown( @NotNull final CredentialSource value )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      return false;
   }

   @Override
   public void registerStore( @NotNull final PreferenceWriter output, @NotNull final String string, final PasswordStore keyStore )
   {
      // Only the null checks run; the writer, the key and the given store are otherwise ignored.
      if ( output == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( string == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
   }

   @Override
   public PasswordStore findStore( @NotNull final PreferenceReader input, @NotNull final String string )
   {
      if ( input == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( string == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      // The reader is never consulted, so no PreferenceException can come from here even though
      // the interface allows it.
      return NoOpPasswordStore.NONE;
   }
}
