/*
 * Represents one SVN repository credential as an "SVN" row, with its URL in the password slot and
 * the description built by listIdentities as the key path. It keeps the client certificates and
 * fingerprints attached to that credential. It also keeps the shared UserIndex maps that record
 * every credential using each of them.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

class SvnCredentialItem
	implements CredentialsHolder
{

	final String url;
	final StringBuilder description;
	final SvnPasswordCredentials svnCredential;
	final Set clientCertificates;
	final UserIndex certificateOwners;
	final Set fingerprints;
	final UserIndex fingerprintOwners;
	final CredentialStore store;

	SvnCredentialItem(CredentialStore store, String url,
			StringBuilder description, SvnPasswordCredentials svnCredential, Set clientCertificates,
			UserIndex certificateOwners, Set fingerprints, UserIndex fingerprintOwners) {
		this.store = store;
		this.url = url;
		this.description = description;
		this.svnCredential = svnCredential;
		this.clientCertificates = clientCertificates;
		this.certificateOwners = certificateOwners;
		this.fingerprints = fingerprints;
		this.fingerprintOwners = fingerprintOwners;
	}

	@Override
	public String getUsername()
	{
		return "SVN";
	}

	@Override
	public String getPassword()
	{
		return url;
	}

	@Override
	public String getKeyPath()
	{
		return description.toString();
	}

	@Override
	public void clear()
	{
		synchronized (store) {
			store.svnRepositoryCredentials.remove(svnCredential);
			Iterator iterator = clientCertificates.iterator();

			SvnCertificateCredentials certificate;
			Set owners;
			while (iterator.hasNext()) {
				certificate = (SvnCertificateCredentials)iterator.next();
				owners = certificateOwners.get(certificate);
				if (owners.size() == 1
						&& owners.iterator().next() == svnCredential) {
					store.svnSslClientCertificates.remove(certificate);
				}
			}

			iterator = fingerprints.iterator();

			while (iterator.hasNext()) {
				CertificateIdentity ssl = (CertificateIdentity)iterator.next();
				owners = fingerprintOwners.get(ssl);
				if (owners.size() == 1
						&& owners.iterator().next() == svnCredential) {
					store.svnSslFingerprints.remove(ssl);
				}
			}

		}
	}

}
