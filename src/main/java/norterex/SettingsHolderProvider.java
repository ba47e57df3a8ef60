package norterex;

/**
 * Settings provider that also exposes a SettingsHolder and the stash options its reset uses.
 */
public interface SettingsHolderProvider extends SettingsProvider, StashOptionsOwner
{
	SettingsHolder getHolder ();
}
