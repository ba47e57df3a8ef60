/*
 * Callback for one commit on a branch of a remote, with its timestamp, content and position flags
 * and a total count; DEFAULT ignores it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitListener
  {
    CommitListener DEFAULT = new NullCommitListener();

    void onCommit( @NotNull final RemoteName remote, @NotNull final BranchName branch, @NotNull final Commit commit, final long timeStamp, final boolean differContent, @Nullable final BranchBinding binding, final long totalCount, final boolean last, final boolean initial );
  }
