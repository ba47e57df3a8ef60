/*
 * Creates empty BitbucketConfig2 entries over the master password store when stored settings are
 * read back.
 */
package norterex;

class BitbucketSettingsFactory implements ComponentFactory {
	final MasterPasswordStore settings;
	final BitbucketProvider provider;

	BitbucketSettingsFactory(final BitbucketProvider p, MasterPasswordStore ps) {
		provider = p;
		settings = ps;
	}

	@Override
	public Persistable create() {
		return new BitbucketConfig2(settings);
	}
}
