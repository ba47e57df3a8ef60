package norterex;

/**
 * Exposes a SettingsHolder and the stash options its reset uses. Its implementations are the
 * repository contexts, whose getSettings are the idle cleanup's settings (GcProvider), not a
 * revision's commit info (SettingsProvider).
 */
public interface SettingsHolderProvider extends StashOptionsOwner
{
	SettingsHolder getHolder ();
}
