package norterex;

/**
 * Schedules an abort of the merge on the owner's executor.
 */
class AbortMergeTask extends AbstractAction {
   final Repository3 context;
   final MergeAction4 owner;

   AbortMergeTask(MergeAction4 owner, Repository3 context) {
      this.owner = owner;
      this.context = context;
      super();
   }

   @Override
   protected void execute() {
      // ResetHardTask is given a null second argument, and the task is filtered under the "Abort
      // Merge" prefix.
      this.owner.operations.getExecutor().schedule(new ResetHardTask(this.context, null), new PrefixFilter("Abort Merge"));
   }
}
