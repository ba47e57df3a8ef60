/*
 * Status-scan callback that appends the path of every entry whose working-tree status is UNTRACKED
 * to the shared list, which StashSaveOperation then adds to the index.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class UntrackedFileCollector extends StatusReporter {
   final List untrackedFiles;
   final StashSaveOperation operation;

   UntrackedFileCollector(StashSaveOperation operation, CancelToken cancel, List untrackedFiles) {
      super(cancel);
      this.operation = operation;
      this.untrackedFiles = untrackedFiles;
   }

   public void onEvent(@NotNull FullStatusEntry entry) {
      if (entry.getWorkingTreeStatus().getStatusType() == StatusCode.UNTRACKED) {
         this.untrackedFiles.add(entry.getPath());
      }

   }
}
