/*
 * Change matcher for a source of exactly two snapshots: it counts as changed when their tree kind,
 * tracked flag, empty state or object id differ, and every source is primary.
 */
package norterex;

final class AttributeChangeMatcher
  implements ChangeMatcher2
  {
    @Override
    public boolean isChanged( final ObjectSource src )
      {
        SvnLog.assertEquals( 2, src.getCount() );
        final Snapshot first = src.getEntry( 0 );
        final Snapshot second = src.getEntry( 1 );
        // Example: a tracked file that becomes untracked while keeping the same id returns true
        // from the tracked comparison alone.
        return 
               first.getState().isNotTree() != second.getState().isNotTree()  ||
               first.getState().isTree() != second.getState().isTree()  ||
               first.isTracked() != second.isTracked()  ||
               first.isEmptyState() != second.isEmptyState()  ||
               ! ObjectUtil.equal( first.getObjectId(), second.getObjectId() );
      }

    @Override
    public boolean isPrimary( final ObjectSource src )
      {
        return true;
      }
  }
