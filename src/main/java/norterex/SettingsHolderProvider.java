package norterex;

/**
 * Settings provider that also exposes a SettingsHolder.
 */
public interface SettingsHolderProvider extends SettingsProvider
{
	SettingsHolder getHolder ();
}
