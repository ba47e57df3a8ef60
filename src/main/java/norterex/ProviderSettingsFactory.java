package norterex;

/**
 * Creates empty GitLab configurations bound to the given password store, for the GitLab provider, when settings are loaded.
 */
class ProviderSettingsFactory implements ComponentFactory {
	final GitLabProvider provider;
	final MasterPasswordStore store;

	ProviderSettingsFactory(final GitLabProvider provider, final MasterPasswordStore store) {
		this.provider = provider;
		this.store = store;
	}

	@Override
	public Persistable create() {
		return provider.resolvePath(store);
	}
}
