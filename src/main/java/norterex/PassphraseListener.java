/*
 * Callback pair for a passphrase entry: onStore answers through a completion callback, while
 * onCheck returns its answer directly.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface PassphraseListener {

   void onStore( @NotNull final CredentialSource source, @NotNull final CompletionCallback callback );

   boolean onCheck( @NotNull final CredentialSource credentialSource );
}
