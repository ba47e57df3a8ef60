/*
 * Change matcher that reports every source as both changed and primary, without reading its
 * entries.
 */
package norterex;

final class AlwaysMatcher2
  implements ChangeMatcher2
  {
    @Override
    public boolean isChanged( final ObjectSource src )
      {
        return true;
      }

    @Override
    public boolean isPrimary( final ObjectSource src )
      {
        return true;
      }
  }
