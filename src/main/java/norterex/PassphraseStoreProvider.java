/*
 * Provider of password stores that can register a store under a string key in preferences and find
 * it again. NONE is a provider that stores nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PassphraseStoreProvider {

   PassphraseStoreProvider NONE = new NoOpPassphraseStore();

   PasswordStore getStore();

   boolean isKnown( @NotNull final CredentialSource credentialSource );

   void registerStore( @NotNull final PreferenceWriter output, @NotNull final String string, final PasswordStore keyStore );

   PasswordStore findStore( @NotNull final PreferenceReader input, @NotNull final String string ) throws PreferenceException;
}
