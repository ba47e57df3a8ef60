/*
 * Saves a stash for one repository root and shows a progress message for each step, then tells the
 * execution context that the whole root has changed.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class StashSaveOperation extends SingleKeyOperation {
   private final boolean keepIndex;
   private final boolean includeUntracked;
   private final String message;

   public StashSaveOperation(RepositoryFileMapper context, boolean keepIndex, boolean includeUntracked, String message) {
      super(context);
      this.keepIndex = keepIndex;
      this.includeUntracked = includeUntracked;
      this.message = message;
   }

   protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
      log.info("Stash save " + entry + " (keepIndex=" + this.keepIndex + ")");
      flags.setMessage(Messages.get("Scanning for untracked files"));
      // hasIndexCall is true when the repository option value is at or after "1.7.7".
      boolean hasIndexCall = CachedPathValue.isAtOrAfter(repository.getRepoOptions().getValue(), "1.7.7");
      // Git before 1.7.7 cannot stash untracked files itself, so they are added to the index first
      if (this.includeUntracked && !hasIndexCall) {
         List untracked = new ArrayList();
         StatusScanner2 scanner = StatusScanner2.create(StatusList.of(new PathState(FilePath.ROOT, Detail.ALL)), new StatusScanContext(repository.getValidRepository(), repository.getRepoOptions()), new CancelCheck(cancel));
         // The scan starts at the root with all details and uses the scanner's ignore rules, so
         // ignored files are never collected.
         scanner.scan(scanner.getIgnoreRules(), new UntrackedFileCollector(this, cancel, untracked));
         // The add is skipped when the scan found no untracked files.
         if (!untracked.isEmpty()) {
            flags.setMessage(Messages.get("Adding untracked files"));
            GitAddOperation repositoryService = repository.createAddOperation();
            repositoryService.add(untracked, false, reporter.getStatus(), flags);
         }
      }

      flags.setMessage(Messages.get("Saving stash"));
      StashCommand service = repository.createStashCommand();
      // Untracked files are requested from the stash command only when hasIndexCall is true;
      // otherwise they are already in the index, so includeUntracked true below 1.7.7 passes false
      // here.
      service.save(this.keepIndex, this.includeUntracked && hasIndexCall, this.message, reporter.getStatus());
      context.onChange(entry, Detail.ALL, false);
      return null;
   }
}
