/*
 * Merge entry for the log. include and onItemSelected cast their argument to RevisionSelection and
 * hand it to isEnabled and handleMerge. The constructor adds the item as a listener on the
 * selection it is built with.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeMenuItem extends AbstractRepoAction {
    final ExtensionsRequest context;

    public MergeMenuItem(@NotNull final RevisionSelection gitRevisionSelection, @NotNull final ExtensionsRequest actionContext) {
        super(gitRevisionSelection);
        if (gitRevisionSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.context = actionContext;
        gitRevisionSelection.addListener(this);
    }

    protected boolean isEnabled(@NotNull final RevisionSelection gitRevisionSelection) {
        if (gitRevisionSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Enabled only when getSingleNode(false) returns a node that has an object id; in every
        // other case the entry is disabled.
        final CommitNode single = gitRevisionSelection.getSingleNode(false);
        return single != null && single.getObjectId() != null;
    }

    protected void handleMerge(@NotNull final RevisionSelection gitRevisionSelection) {
        if (gitRevisionSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final HgRepository commitRepo = gitRevisionSelection.getCommitRepo();
        // When isActionApplicable returns true, the method returns here and no dialog opens.
        if (RepositoryActions.isActionApplicable(commitRepo, this.context)) {
            return;
        }
        // The node is read again at click time instead of being taken from isEnabled; a missing
        // object id ends the action without a dialog.
        final RevisionId id = ((CommitNode) Preconditions.checkNotNull(gitRevisionSelection.getSingleNode(false))).getObjectId();
        if (id == null) {
            return;
        }
        // The same dialog instance and the id go to ConfirmedMergeAction together with this item
        // and the selection.
        final DiscardChangesDialog dialog = DiscardChangesDialog.forMerge(this.context.getActionContext());
        // The merge runs only after confirmation, through ConfirmedMergeAction.
        dialog.open(new ConfirmedMergeAction(this, gitRevisionSelection, dialog, id));
    }

    @Override
    protected boolean include(final Ancestor provider) {
        return this.isEnabled((RevisionSelection) provider);
    }

    @Override
    protected void onItemSelected(final Object o) {
        this.handleMerge((RevisionSelection) o);
    }
}
