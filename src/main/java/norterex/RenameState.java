/*
 * Holds one commit's followed paths, summary, copy source, renamed flag and distance.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

class RenameState {
  CommitSummary diff;
  RenameInfo copySource;
  final Set<FilePath> paths = new LinkedHashSet<>();
  boolean renamed;
  Integer distance;
}
