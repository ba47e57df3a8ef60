package norterex;

/**
 * Implemented by revisions that carry a BitBucketServerPullRequest as their settings.
 */
public interface SettingsProvider
{
  BitBucketServerPullRequest getSettings();
}
