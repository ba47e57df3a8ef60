/*
 * Registers a ResetHardTask for this repository, with a null second argument, on the owning
 * action's operation filter under the prefix "Abort Merge".
 */
package norterex;

class AbortMergeTask extends AbstractAction {
   final Repository3 context;
   final MergeIntoHeadAction owner;

   AbortMergeTask(MergeIntoHeadAction owner, Repository3 context) {
      super();
      this.owner = owner;
      this.context = context;
   }

   @Override
   protected void execute() {
      this.owner.context.getOperationFilter().register(new ResetHardTask(this.context, null), new PrefixFilter("Abort Merge"));
   }
}
