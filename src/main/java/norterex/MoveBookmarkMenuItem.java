/*
 * Menu item that moves a bookmark to the selected commit. It is enabled only when the selection
 * has a label and a single node with an object id; choosing it opens a discard-changes dialog that
 * runs MoveBookmarkAction. The constructor adds the item as a listener on the selection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MoveBookmarkMenuItem extends AbstractRepoAction {
    final ExtensionsRequest context;

    public MoveBookmarkMenuItem(@NotNull final RevisionSelection gitRevisionSelection, @NotNull final ExtensionsRequest actionContext) {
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
        // A selection without a label disables the item before the node is looked at.
        if (gitRevisionSelection.getSelectionLabel() == null) {
            return false;
        }
        final CommitNode single = gitRevisionSelection.getSingleNode(false);
        return single != null && single.getObjectId() != null;
    }

    protected void handleMoveBookmark(@NotNull final RevisionSelection gitRevisionSelection) {
        if (gitRevisionSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The commit comes from getSingleRef, not from the node that isEnabled checked, and it
        // must be non-null by this point.
        final HgLogEntry entry = (HgLogEntry) Preconditions.checkNotNull(gitRevisionSelection.getSingleRef());
        final HgRefName selectionLabel = gitRevisionSelection.getSelectionLabel();
        // A null label ends the action without a dialog.
        if (selectionLabel == null) {
            return;
        }
        // The dialog is built for this label and handed to MoveBookmarkAction, which reads the
        // dialog's checked state when it executes.
        final DiscardChangesDialog dialog = DiscardChangesDialog.forMoveBookmark(selectionLabel, this.context.getActionContext());
        dialog.open(new MoveBookmarkAction(this, dialog, gitRevisionSelection, selectionLabel, entry));
    }

    @Override
    protected boolean include(final Ancestor provider) {
        return this.isEnabled((RevisionSelection) provider);
    }

    @Override
    protected void onItemSelected(final Object o) {
        this.handleMoveBookmark((RevisionSelection) o);
    }
}
