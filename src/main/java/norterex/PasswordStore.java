/*
 * Holds one password, reports master-password and encryption state, and gates credential access by
 * boolean queries or by callbacks given to authorize and requestAccess.
 */
package norterex;

public interface PasswordStore {

  boolean isMasterPasswordSet();

  boolean isEncrypted();

  String getPassword();

  void setPassword( String newPassword );

  void authorize( CredentialSource source, AccessCallback callback );

  boolean canAccess( CredentialSource source );

  boolean hasAccess( CredentialSource source );

  void requestAccess( CredentialSource source, AccessCallback callback );

}
