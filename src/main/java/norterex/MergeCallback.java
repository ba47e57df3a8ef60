/*
 * Gives SubmoduleUpdater, through MergeOperation, a per-repository step that merges the
 * operation's target with the operation's commit and fast-forward flags.
 */
package norterex;

class MergeCallback implements SubmoduleAction {
   final MergeOperation operation;

   MergeCallback(MergeOperation operation) {
      this.operation = operation;
   }

   @Override
   public boolean execute(LocalRepository repository, OperationReporter progress, ExecutionContext context, Flags flags, CancelToken cancel) throws ProcessException {
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (cancel == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         // The operation's commit flag is passed before its fastForward flag. The true, false and
         // null arguments are fixed on every call, and the status comes from the reporter.
         repository.createMergeCommand().merge(this.operation.target, this.operation.commit, this.operation.fastForward, true, false, null, progress.getStatus());
         // Reports success whenever merge returns; a failure can only leave as an exception.
         return true;
      }
   }
}
