package norterex;

/**
 * Supplies SVN password credentials built from the stored settings.
 */
final class RepositoryCredentialsSupplier implements ComponentFactory {
	final PassphraseStoreProvider settings;

	RepositoryCredentialsSupplier(PassphraseStoreProvider settings) {
		this.settings = settings;
	}

	public Persistable getCredentials() {
		return SvnPasswordCredentials.create(settings);
	}
}
