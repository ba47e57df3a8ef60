package norterex;

/**
 * Creates empty Bitbucket account settings when saved accounts are read.
 */
class BitbucketSettingsFactory implements ComponentFactory {
	final PasswordStore2 settings;
	final BitbucketProvider provider;

	BitbucketSettingsFactory(final BitbucketProvider p, PasswordStore2 ps) {
		provider = p;
		settings = ps;
	}

	@Override
	public Persistable create() {
		return new BitbucketConfig2(settings);
	}
}
