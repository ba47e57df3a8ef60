package norterex;

/**
 * Implemented by revisions that carry a CommitInfo2 as their settings.
 */
public interface SettingsProvider
{
  CommitInfo2 getSettings();
}
