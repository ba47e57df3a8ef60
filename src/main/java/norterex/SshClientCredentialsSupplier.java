/*
 * Component factory creating SSH transport Credentials bound to the held passphrase store provider
 * on each create call.
 */
package norterex;

final class SshClientCredentialsSupplier implements ComponentFactory {
	final PassphraseStoreProvider settings;

	SshClientCredentialsSupplier(PassphraseStoreProvider settings) {
		this.settings = settings;
	}

	public Persistable create() {
		return com.miratra.dvcs.transport.ssh.Credentials.create(settings);
	}
}
