/*
 * A revision entry that keeps everything SimpleEntry stores plus a fixed
 * BitBucketServerPullRequest, exposed through SettingsProvider so callers can read the settings
 * without knowing the concrete revision type.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A simple entry that additionally carries the BitBucketServerPullRequest settings it was created with.
 */
public class BaseSettingsRevision extends SimpleEntry implements SettingsProvider
{
  public BaseSettingsRevision(@NotNull RepositoryId3 repository, long id, long parent, @NotNull RevisionId objectId, @NotNull Date timestamp, @NotNull String message, @NotNull String user, BitBucketServerPullRequest settings, NestedEntry parentEntry)
  {
    super(repository, id, parent, objectId, timestamp, message, user, parentEntry);
    this.settings = settings;
  }

  @NotNull
  @Override
  public BitBucketServerPullRequest getSettings()
  {
    return settings;
  }

  /**
   * Set once in the constructor and never replaced.
   */
  private final BitBucketServerPullRequest settings;
}
