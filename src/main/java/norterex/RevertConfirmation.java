/*
 * Asks how to revert once the parents are loaded. With fewer than two parents it shows a confirm
 * dialog whose form depends on GitFlowConfig.isNotOnGitFlowBranch for the ref; with two or more it
 * opens a ParentSelectionDialog. Each answer reaches RevertHandler.revert through one of the small
 * callback classes.
 */
package norterex;

import java.util.List;

class RevertConfirmation implements ActionHandler {

    final List commits;
    final RevertCommitJob owner;

    RevertConfirmation(RevertCommitJob owner, List commits) {
        this.owner = owner;
        this.commits = commits;
    }

    @Override
    public void run(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // a commit with several parents needs the parent to revert against
            if (this.commits.size() < 2) {
                String title = "Revert";
                String question = "Do you want to revert the selected commit?";
                String description = "This will undo the changes introduced with the selected commit.";
                String buttonLabel = "Revert";
                // Note the negation: when isNotOnGitFlowBranch is false, the single-button dialog
                // with RevertSimpleAction is used, which never commits. When it is true, two
                // buttons map to RevertOptionAction's commit and no-commit choices.
                if (!GitFlowConfig.isNotOnGitFlowBranch(this.owner.commitRef)) {
                    (new ConfirmDialog("Revert", "Do you want to revert the selected commit?", "This will undo the changes introduced with the selected commit.", "Revert", false, null, context)).open(new RevertSimpleAction(this));
                } else {
                    ConfirmDialog.show("Revert", "Do you want to revert the selected commit?", "This will undo the changes introduced with the selected commit.", "Revert && Commit", "Revert", true, false, context).open(new RevertOptionAction(this));
                }
            } else {
                // The one-element array is shared with the dialog and with RevertResultAction,
                // which reads element 0 when it runs. It is null when isNotOnGitFlowBranch is
                // false, and that makes the revert skip the commit.
                boolean[] commitFlag = GitFlowConfig.isNotOnGitFlowBranch(this.owner.commitRef) ? new boolean[1] : null;
                ParentSelectionDialog dialog = ParentSelectionDialog.createAlternativeWithFlags(ParentSelectionDialog.wrapRevisions(this.commits), commitFlag, context);
                dialog.open(new RevertResultAction(this, dialog, commitFlag));
            }

        }
    }
}
