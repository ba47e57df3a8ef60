/*
 * Supplies fixed bug-status settings: the build info singleton as its info, a constant address, a
 * disabled flag and the config given at construction.
 */
package norterex;

class BugStatusProvider implements BugInfo {
	/**
	 * @see BugInfo#getInfo()
	 */
	@Override
	public LicenseKey getInfo() {
		BuildInfo2 $ = BuildInfo2.getInstance();
		if ($ == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}

	/**
	 * @see BugInfo#getUrl()
	 */
	@Override
	public String getUrl() {
		String $ = "http://www.vendor.example/norterex/bugstat";
		if ($ == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}

	/**
	 * @see BugInfo#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// Always false, whatever the config holds.
		return false;
	}

	/**
	 * @see BugInfo#getConfig()
	 */
	@Override
	public Config2 getConfig() {
		// Returns the constructor's config and throws IllegalStateException when null was passed
		// in.
		Config2 $ = config;
		if ($ == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}
	BugStatusProvider(NorteRexLauncher owner, Config2 config) {
		super(); this.app=owner; this.config=config;
	}

	final Config2 config;
	final NorteRexLauncher app;
}
