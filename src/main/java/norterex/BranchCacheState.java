package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Extends the plain commit state with the log database, the highest index seen, branch info and
 * hidden revisions.
 */
class BranchCacheState extends DefaultCommitState implements BranchAwareState {

      /**
       * Log cache.
       */
      final LogDatabase logDatabase;

      /**
       * The highest revision index retrieved.
       */
      int maxIndex;

      /**
       * Branch state.
       */
      RefState branchInfo;

      /**
       * Collection of all revisions that should be hidden for this view.
       */
      Set hiddenRevisions = Collections.emptySet();

      BranchCacheState(HgRepository repository) {
          super(repository);

          this.logDatabase = new LogDatabase();
      }

      @Override
      public synchronized RefState getBranchInfo() {
          return branchInfo;
      }
  }
