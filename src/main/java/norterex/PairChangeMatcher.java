/*
 * Change matcher that compares two snapshots of one object: entry 0 and entry 1.
 */
package norterex;

final class PairChangeMatcher
  implements ChangeMatcher2
  {
    @Override
    public boolean isChanged( final ObjectSource src )
      {
        final Snapshot se1 = src.getEntry( 0 );
        final Snapshot se2 = src.getEntry( 1 );
        // A missing object id on either side counts as changed outright; only when both sides have
        // ids do the attributes decide.
        if( se1.getObjectId() == null )
          return true;
        else if( se2.getObjectId() == null )
          return true;
        else
          return ATTRIBUTES_CHANGED.isChanged( src );
      }
    
    @Override
    public boolean isPrimary( final ObjectSource src )
      {
        // Primary unless the first entry has content and the second is empty.
        return src.getEntry( 0 ).isEmptyState() || ! src.getEntry( 1 ).isEmptyState();
      }
  }
