package norterex;

/**
 * Does nothing with revision notifications.
 */
final class NullRevisionListener
  implements RevisionListener
  {
    @Override
    public void onRevision( final Commit commit, @Null final BranchBinding binding, final long revNr )
      {
      }
  }
