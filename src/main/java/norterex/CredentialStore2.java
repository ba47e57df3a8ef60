/*
 * Declares a persistable store for password and certificate credentials keyed by string, and for
 * certificate identities keyed by realm, on top of the SSH handler and store contracts it extends.
 */
package norterex;

import java.util.List;

public interface CredentialStore2 extends Persistable, SshAuthHandler, SshCredentialStore {
	SvnPasswordCredentials getCredential(String key);

	void saveCredential(SvnPasswordCredentials credentials);

	void removeCredential(String key);

	SvnCertificateCredentials getEntry(String key);

	void saveEntry(SvnCertificateCredentials entry);

	void removeEntry(String key);

	CertificateIdentity getCertificateIdentity(String realm);

	void saveCertificateIdentity(CertificateIdentity identity);

	void removeCertificateIdentity(String realm);

	List listIdentities(PathUtil path);

	void clear();
}
