/*
 * Callback contract for branch events, applying repository settings and looking up a per-branch
 * ref spec, where refSpecFor may return null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface BranchCallbacks
{
  void onBranchesChanged();

  void applySettings(@NotNull RepoSettings repoSettings);

  @Nullable
  RefSpec2 refSpecFor(@NotNull RefName branch);

  boolean isEnabled();
}
