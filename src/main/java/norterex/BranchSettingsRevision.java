/*
 * A file-bound RepositoryRevision that also carries the BitBucketServerPullRequest settings it was
 * built with, offering both the path model and the settings through SettingsProvider.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class BranchSettingsRevision extends RepositoryRevision implements SettingsProvider
{
  public BranchSettingsRevision(@NotNull RepositoryId3 repository, long id, long parent, @NotNull RevisionId objectId, @NotNull Date timestamp, @NotNull String message, int index, FilePath path, @NotNull String user, @NotNull BitBucketServerPullRequest settings, NestedEntry parentEntry)
  {
    // The superclass takes path before index, the reverse of this constructor's parameter order.
    super(repository, id, parent, objectId, timestamp, message, path, index, user, parentEntry);
    this.settings = settings;
  }

  @NotNull
  @Override
  public BitBucketServerPullRequest getSettings()
  {
    return settings;
  }

  private final BitBucketServerPullRequest settings;
}
