package norterex;

/**
 * Implemented by revisions that carry a CommitInfo as their settings.
 */
public interface SettingsProvider
{
  CommitInfo getSettings();
}
