/*
 * Creates SSH credential objects bound to the held passphrase store, registered for
 * "SshCredential" elements.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.Credentials;

final class SshCredentialFactory
	implements ComponentFactory
{

	final PassphraseStoreProvider sshContext;

	SshCredentialFactory(PassphraseStoreProvider sshContext)
	{
		this.sshContext = sshContext;
	}

	@Override
	public Persistable create()
	{
		return Credentials.create(sshContext);
	}

}
