/*
 * Always reports a change; a source is primary unless its first entry is non-empty and its second
 * is empty.
 */
package norterex;

final class DelegatingMatcher
  implements ChangeMatcher2
  {
    @Override
    public boolean isChanged( final ObjectSource src )
      {
        return ChangeMatcher2.ALWAYS.isChanged( src );
      }

    @Override
    public boolean isPrimary( final ObjectSource src )
      {
        return src.getEntry( 0 ).isEmptyState() || ! src.getEntry( 1 ).isEmptyState();
      }
  }
