/*
 * Marks changed[0] when the lines an edit covers match the matcher, checking the A range on the
 * left content and the B range on the right for every edit; encoding and sink are not read.
 */
package norterex;

import java.io.Writer;
import java.util.Map;

final class ChunkDiffCollector extends DiffCollector {

   final boolean[] changed;
   final StringMatcher comparator;

   ChunkDiffCollector(Map map, boolean[] changed, StringMatcher comparator) {
      super(map);
      this.changed = changed;
      this.comparator = comparator;
   }

   @Override
   protected void collect(DiffEdit[] edits, FileContent left, FileContent right, String encoding, Writer sink) {
      for (DiffEdit edit : edits) {
         changed[0] |= RefFilterState.matchesRange(left, edit.getBeginA(), edit.getEndA(), comparator);
         changed[0] |= RefFilterState.matchesRange(right, edit.getBeginB(), edit.getEndB(), comparator);
      }

   }
}
