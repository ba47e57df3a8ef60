/*
 * Combo box of target branches for CreatePullRequestDialog that shows each PullRequestKey as its
 * repository owner, a slash and the ref's short name.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class BranchSelector extends BranchComboBox {

    BranchSelector(CreatePullRequestDialog owner, String label, Composite content) {
        super(label, content);

        this.dialog = owner;
    }

    /**
     * The owner comes from the RepositoryId stored as the key's comment, so owner alice with ref
     * feature gives "alice/feature". The repository name is not part of the label.
     */
    protected String formatBranchLabel(PullRequestKey branch) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            RepositoryId repositoryId = (RepositoryId) branch.getComment();
            String owner = repositoryId.getOwner();
            String label = owner + "/" + branch.getRef().getShortName();
            if (label == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return label;
            }
        }
    }

    @Override
    protected String getText(Object item) {
        return formatBranchLabel((PullRequestKey) item);
    }

    final CreatePullRequestDialog dialog;
}
