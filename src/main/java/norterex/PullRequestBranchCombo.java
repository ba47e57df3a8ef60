/*
 * Branch drop-down for the pull-request dialog that shows each entry as repository owner and short
 * branch name.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class PullRequestBranchCombo extends BranchComboBox {
    final GitHubCreatePullRequestDialog owner;

    PullRequestBranchCombo(GitHubCreatePullRequestDialog owner, String label, Composite parent) {
        super(label, parent);
        this.owner = owner;
    }

    @NotNull
    protected String formatBranch(@NotNull PullRequestKey object) {
        // Assumes every key's getComment is a GitHubRepositoryId; anything else throws
        // ClassCastException.
        GitHubRepositoryId id = (GitHubRepositoryId)object.getComment();
        // A key whose repository owner is "octo" and whose ref short name is "main" shows as
        // "octo/main".
        return id.getOwner() + "/" + object.getRef().getShortName();
    }

    @Override
    protected String getText(Object object) {
        // Every item in the combo must be a PullRequestKey.
        return this.formatBranch((PullRequestKey)object);
    }
}
