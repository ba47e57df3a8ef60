/*
 * Component factory creating new SvnPasswordCredentials bound to the passphrase store provider
 * held since construction.
 */
package norterex;

final class RepositoryCredentialsSupplier implements ComponentFactory {
	final PassphraseStoreProvider settings;

	RepositoryCredentialsSupplier(PassphraseStoreProvider settings) {
		this.settings = settings;
	}

	@Override
	public Persistable create() {
		return SvnPasswordCredentials.create(settings);
	}
}
