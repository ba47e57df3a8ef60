/*
 * Orders lists so an empty list sorts before any non-empty one; two non-empty lists compare only
 * by their first elements, cast to TextPair, using TextPairComparator keys.
 */
package norterex;

import java.util.Comparator;
import java.util.List;

final class CommitListComparator implements Comparator<List> {

  @Override
  public int compare( List left, List right ) {
    if( left.isEmpty() ) {
      if( right.isEmpty() ) {
        return 0;
      } else {
        return -1;
      }
    }
    if( right.isEmpty() ) {
      return 1;
    } else {
      return TextPairComparator.INSTANCE.compareKeys( ( TextPair )left.get( 0 ), ( TextPair )right.get( 0 ) );
    }
  }
}
