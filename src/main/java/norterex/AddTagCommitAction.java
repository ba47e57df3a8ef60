/*
 * The action follows the commit list model. The constructor registers it as a listener, and
 * isApplicable(Ancestor) and execute(Ancestor) cast the model and delegate to the typed methods.
 * Executing registers an AddTagDialogFlow for the selected commit and ref with the context's
 * operation filter. Each typed entry point rejects a null argument with IllegalArgumentException,
 * giving its index as a string, for example "0".
 */
package norterex;

/**
 * Action that opens the add-tag flow for the single commit selected in the commit list.
 */
final class AddTagCommitAction extends CommitActionBase {
   private final AppliedContext spec;
   private final ActionCallback callback;

   public AddTagCommitAction(CommitListModel2 model, AppliedContext spec, ActionCallback callback) {
      super(model);
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (spec == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      this.spec = spec;
      this.callback = callback;
      // Registers with the model so applicability follows the model's selection.
      model.addListener(this);
   }

   protected boolean isApplicable(CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Applicable only when the model yields a single item.
         return model.getSingleItemFlags(false, false) != null;
      }
   }

   protected void applyMerge(CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Relies on isApplicable having passed; a missing single item fails here instead of going
         // on with null.
         GitLogEntry entry = Preconditions.checkNotNull(model.getSingleItemFlags(false, false));
         // The entry's details are wrapped as the commit id that the tag flow takes.
         ObjectIdAdapter commit = new ObjectIdAdapter(entry.getDetails());
         // Calls getSelectedRef with the same false flag used to fetch the single item. The
         // resulting branch context is handed to the flow as is.
         BranchContext branch = model.getSelectedRef(false);
         CommandSetMarker ops = this.spec.getOperationFilter();
         // The flow is given the same operation filter it is added to.
         ops.register(new AddTagDialogFlow(branch, this.spec, ops, commit, this.callback));
      }
   }

   @Override
   protected boolean isApplicable(Ancestor state1) {
      return this.isApplicable((CommitListModel2)state1);
   }

   @Override
   protected void execute(Ancestor state1) {
      this.applyMerge((CommitListModel2)state1);
   }
}
