package norterex;

/**
 * Provider of RootSettingsSet.
 */
public interface RootSettingsSetProvider
{
	public RootSettingsSet getRootSettingsSet();
}
