/*
 * Callback for a commit with its optional branch binding and revision number; DEFAULT does
 * nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RevisionListener
  {
    RevisionListener DEFAULT = new NullRevisionListener();

    void onRevision( @NotNull final Commit commit, @Nullable final BranchBinding binding, final long revNr );
  }
