/*
 * Component factory creating a transient SshCredentials2 bound to the held passphrase store
 * provider on each call.
 */
package norterex;

final class ProviderCredentialsSupplier implements ComponentFactory {
	final PassphraseStoreProvider settings;

	ProviderCredentialsSupplier(PassphraseStoreProvider settings) {
		this.settings = settings;
	}

	public Persistable create() {
		return SshCredentials2.createTransient(settings);
	}
}
