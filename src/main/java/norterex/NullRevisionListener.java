/*
 * Revision listener that ignores every commit, binding and revision number; it is
 * RevisionListener.DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

final class NullRevisionListener
  implements RevisionListener
  {
    @Override
    public void onRevision( final Commit commit, @Nullable final BranchBinding binding, final long revNr )
      {
      }
  }
