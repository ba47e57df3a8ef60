/*
 * Builds argument lists for git maintenance commands and runs them through the inherited
 * runWithHandler, with a progress tracker that watches output for one prefix.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GarbageCollectCommand extends GitPathOperation {
   public GarbageCollectCommand(@NotNull RepositoryFileMapper fileResolver, @NotNull GitExecutable executable) {
      super(fileResolver, executable);
   }

   public void expireReflog(@NotNull OutputListener listener, Flags flags) throws ProcessException {
      ArrayList arguments = new ArrayList();
      arguments.add("expire");
      // Expires every reflog entry of all refs right away, so objects reachable only from reflogs
      // can be dropped by a later gc.
      arguments.add("--expire=now");
      arguments.add("--all");
      this.runWithHandler("reflog", arguments, listener, new ProgressTracker(flags, "Removing duplicate objects: "));
   }

   public void runGc(boolean prune, boolean aggressive, @NotNull OutputListener listener, Flags flags) throws ProcessException {
      ArrayList arguments = new ArrayList();
      // With both flags false, gc runs with no extra arguments.
      if(prune) {
         arguments.add("--prune=now");
      }

      if(aggressive) {
         arguments.add("--aggressive");
      }

      this.runWithHandler("gc", arguments, listener, new ProgressTracker(flags, "Removing duplicate objects: "));
   }
}
