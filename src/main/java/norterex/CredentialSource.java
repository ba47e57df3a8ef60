/*
 * Supplies a credentials holder; NONE is a shared source whose holder is always null.
 */
package norterex;

public interface CredentialSource {

   CredentialSource NONE = new NullCredentialSource();

   CredentialsHolder getCredential();
}
