/*
 * Credential source with no credentials: getCredential always returns null.
 */
package norterex;

final class NullCredentialSource implements CredentialSource {

   @Override
   public CredentialsHolder getCredential()
   {
      return null;
   }
}
