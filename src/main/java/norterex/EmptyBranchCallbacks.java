/*
 * No-op implementation of the command, validation and branch callback interfaces. Every event
 * method does nothing, isEnabled reports true, and refSpecFor returns null for any branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class EmptyBranchCallbacks implements CommandListener, CommitValidator, BranchCallbacks
{
  @Override
  public void onCommand(@NotNull final CommandEvent event)
  {

  }

  @Override
  public void validate(@NotNull final CommandEvent event)
  {

  }

  @Override
  public void onBranchesChanged()
  {

  }

  @Override
  public void applySettings(final RepoSettings repoSettings)
  {

  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public RefSpec2 refSpecFor(@NotNull final RefName branch)
  {
    return null;
  }
}
