/*
 * Creates a new CredentialStore from the held registry and passphrase store whenever the settings
 * builder it is registered with asks for one.
 */
package norterex;

final class CredentialMappingsFactory
	implements ComponentFactory
{

	final HostingProviderRegistry settings;
	final PassphraseStoreProvider sshContext;

	CredentialMappingsFactory(HostingProviderRegistry settings,
			PassphraseStoreProvider sshContext)
	{
		this.settings = settings;
		this.sshContext = sshContext;
	}

	@Override
	public Persistable create()
	{
		return new CredentialStore(settings, sshContext);
	}

}
