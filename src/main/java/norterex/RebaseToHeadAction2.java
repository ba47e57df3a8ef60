/*
 * Commit-list action that, after a confirmation dialog, runs a ResetCommitJob for the single
 * selected log entry and the selected ref. It uses the same enablement rule as the other rebase
 * action: a working-tree model with one visible item that has no repository of its own. The title,
 * confirmation text and detail text all read the anchor commit from the selection controller at
 * call time, naming its short name or falling back to HEAD.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseToHeadAction2 extends CommitActionBase {
   final AppliedContext repository;
   private final GitLogController selection;
   final RepositoryState4 context;

   public RebaseToHeadAction2(@NotNull CommitListModel2 model, @NotNull AppliedContext repository, @NotNull GitLogController selection, @NotNull RepositoryState4 context) {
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
         // Registration comes after every field is assigned, so a callback that arrives through
         // the listener sees a fully initialised action.
         model.addListener(this);
      }
   }

   protected void runRebase(@NotNull CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // checkNotNull stops here when no single entry is returned, before any applicability
         // check or dialog.
         GitLogEntry commit = (GitLogEntry) Preconditions.checkNotNull(model.getSingleItemFlags(false, false));
         BranchContext branch = model.getSelectedRef(true);
         // When isOperationApplicable returns true, the method returns without showing the dialog;
         // the operation name passed in comes from RebaseTexts.getName().
         if (OperationApplicability.isOperationApplicable(branch, RebaseTexts.getName(), true, this.context, this.repository)) {
            return;
         }

         // The dialog is parented on the repository's action context, and the same context is
         // handed to the job it runs.
         ActionContext actionContext = this.repository.getActionContext();
         (new ConfirmDialog("Rebase to HEAD", this.getConfirmText(), this.getDetailText(), "Rebase to HEAD", false, null, actionContext)).show(new ResetCommitJob(this, commit, branch, actionContext));
      }
   }

   protected boolean isEnabledFor(@NotNull CommitListModel2 model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
         // Disabled when getSingleVisibleItem returns null, when the model is not the working
         // tree, or when the node has a repository.
         return model.isWorkingTree() && node != null && !node.hasRepository();
      }
   }

   @Override
   public void update() {
      super.update();
      // getTitle reads the current anchor commit, so the localized title is rebuilt on each
      // update.
      super.setText(Messages.get(this.getTitle()));
   }

   /**
    * Example: an anchor with short name main gives "Should commits be rebased to branch 'main'?";
    * a null anchor gives "Should commits be rebased to HEAD?".
    */
   private String getConfirmText() {
      RefName ref = this.selection.getAnchorCommit();
      StringBuilder builder = new StringBuilder();
      builder.append("Should commits be rebased to ");
      if (ref != null) {
         builder.append("branch '");
         builder.append(ref.getShortName());
         builder.append('\'');
      } else {
         builder.append("HEAD");
      }

      builder.append("?");
      return builder.toString();
   }

   /**
    * Example: anchor main gives "... to the working tree branch 'main' (HEAD), just like a
    * sequence ..."; a null anchor gives "... to the HEAD, just like a sequence ...".
    */
   private String getDetailText() {
      RefName ref = this.selection.getAnchorCommit();
      StringBuilder builder = new StringBuilder();
      builder.append("This will apply commits up to the selected one to the ");
      if (ref != null) {
         builder.append("working tree branch '");
         builder.append(ref.getShortName());
         builder.append("' (HEAD)");
      } else {
         builder.append("HEAD");
      }

      builder.append(", just like a sequence of cherry-pick && commit would do.");
      return builder.toString();
   }

   /**
    * A null anchor, or one whose short name is exactly HEAD, yields plain "Rebase to HEAD"; an
    * anchor named dev yields "Rebase to HEAD (dev)".
    */
   final String getTitle() {
      RefName ref = this.selection.getAnchorCommit();
      StringBuilder builder = new StringBuilder();
      builder.append("Rebase to HEAD");
      if (ref != null) {
         String s = ref.getShortName();
         if (!"HEAD".equals(s)) {
            builder.append(" (");
            builder.append(s);
            builder.append(')');
         }
      }

      return builder.toString();
   }

   @Override
   protected boolean isApplicable(@NotNull Ancestor target) {
      // The cast throws ClassCastException if any target other than a CommitListModel2 is passed;
      // execute casts the same way.
      return this.isEnabledFor((CommitListModel2) target);
   }

   @Override
   protected void execute(@NotNull Ancestor o) {
      this.runRebase((CommitListModel2) o);
   }
}
