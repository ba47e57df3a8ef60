/*
 * Performs one step of a rebase operation: it logs the command and then aborts the rebase in
 * progress for the given repository entry.
 */
package norterex;

public final class RebaseAbortHandler extends RebaseStepOperation {
   public RebaseAbortHandler(RepositoryFileMapper model, RepositoryState4 callback) {
      super(model, callback);
   }

   @Override
   protected boolean runStep(RepositoryFile entry, LocalRepository exporter, OperationReporter reporter, Flags flags) throws ProcessException {
      CommandLog.log("Rebase abort " + entry);
      Rebaser.abortRebase(reporter.getStatus(), exporter);
      // Returns false for every entry, whatever the abort did.
      return false;
   }
}
