/*
 * Commit listener whose callback ignores every argument, so it can serve as CommitListener.DEFAULT
 * when nothing listens.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

final class NullCommitListener
  implements CommitListener
  {
    @Override
    public void onCommit( final RemoteName remote, final BranchName branch, final Commit commit, final long timeStamp, final boolean differContent, @Nullable final BranchBinding binding, final long totalCount, final boolean last, final boolean initial )
      {
      }
  }
