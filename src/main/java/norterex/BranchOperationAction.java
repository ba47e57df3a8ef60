/*
 * Commit-list action that starts a rebase from the single selected log entry and the selected ref.
 * The constructor rejects any null argument, stores the rest and registers the action as a
 * listener on the model. The generic isApplicable and execute cast their target to
 * CommitListModel2 and delegate to isEnabledFor and runOperation. The menu text is recomputed on
 * each update from the selection controller's anchor commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BranchOperationAction extends CommitActionBase {
   private final AppliedContext repository;
   private final GitLogController selection;
   private final RepositoryState4 context;

   public BranchOperationAction(@NotNull CommitListModel2 model, @NotNull AppliedContext repository, @NotNull GitLogController selection, @NotNull RepositoryState4 context) {
      super(model);
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         this.repository = repository;
         this.selection = selection;
         this.context = context;
         // Registration comes after every field is assigned, so any callback that arrives through
         // the listener sees a fully initialised action.
         model.addListener(this);
      }
   }

   protected void runOperation(@NotNull CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Needs a single selected entry. The result goes through Preconditions.checkNotNull before
         // the cast.
         GitLogEntry commit = Preconditions.checkNotNull(model.getSingleItemFlags(false, false));
         // The entry's details, wrapped in an ObjectIdAdapter, and the ref from
         // getSelectedRef(true) are passed to RebaseUtils.startRebase together with the context
         // and repository held by this action.
         RebaseUtils.startRebase(new ObjectIdAdapter(commit.getDetails()), model.getSelectedRef(true), this.context, this.repository);
      }
   }

   protected boolean isEnabledFor(@NotNull CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
         // All three must hold: the model is the working tree, getSingleVisibleItem returned a
         // node, and that node has no repository of its own; a null node disables the action.
         return model.isWorkingTree() && node != null && !node.hasRepository();
      }
   }

   @Override
   public void update() {
      super.update();
      // The title is rebuilt from the anchor commit on every update, so it follows anchor
      // changes.
      super.setText(Messages.get(RebaseUtils.rebaseTitle(this.selection.getAnchorCommit())));
   }

   @Override
   protected boolean isApplicable(@NotNull Ancestor target) {
      // The cast throws ClassCastException if any target other than a CommitListModel2 is passed;
      // the same holds for execute.
      return this.isEnabledFor((CommitListModel2) target);
   }

   @Override
   protected void execute(@NotNull Ancestor o) {
      this.runOperation((CommitListModel2) o);
   }
}
