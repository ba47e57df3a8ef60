/*
 * Contract for a cell decorator that also yields the filters for a commit. NONE is a shared
 * instance that yields no filters.
 */
package norterex;

import java.util.List;

public interface CommitFilterProvider extends CellDecorator {

   List filterFor(RevisionId commit);

   CommitFilterProvider NONE = new NoCommitFilter();
}
