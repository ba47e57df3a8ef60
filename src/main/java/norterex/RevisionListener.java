package norterex;

import org.jetbrains.annotations.NotNull;

public interface RevisionListener
  {
    /**
     * Shared instance that ignores revision notifications.
     */
    RevisionListener DEFAULT = new NullRevisionListener();

    void onRevision( @NotNull final Commit commit, @Null final BranchBinding binding, final long revNr );
  }
