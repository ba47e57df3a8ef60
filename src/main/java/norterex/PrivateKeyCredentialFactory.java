/*
 * Creates empty KeyFileCredential objects bound to the held passphrase store, registered for
 * "PrivateKeyCredential" elements.
 */
package norterex;

final class PrivateKeyCredentialFactory
	implements ComponentFactory
{

	final PassphraseStoreProvider sshContext;

	PrivateKeyCredentialFactory(PassphraseStoreProvider sshContext)
	{
		this.sshContext = sshContext;
	}

	@Override
	public Persistable create()
	{
		return KeyFileCredential.create(sshContext);
	}

}
