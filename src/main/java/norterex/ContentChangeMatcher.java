/*
 * Change matcher for a pair of snapshots that counts a missing object id on either side as a
 * change. Otherwise it compares the same attributes and ids as the attribute matcher, and every
 * source is primary.
 */
package norterex;

final class ContentChangeMatcher
  implements ChangeMatcher2
  {
    @Override
    public boolean isChanged( final ObjectSource src )
      {
        SvnLog.assertEquals( 2, src.getCount() );
        final Snapshot first = src.getEntry( 0 );
        final Snapshot second = src.getEntry( 1 );
        // With the first id null, the result is true whatever the two kinds or flags are.
        if( first.getObjectId() == null )
          return true;
        else if( second.getObjectId() == null )
          return true;
        else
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
