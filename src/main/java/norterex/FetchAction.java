/*
 * Handles the fetch-more action for a set of remote branches collected in advance. With an empty
 * set it only shows an information message. Otherwise it opens a FetchDialog listing the branches
 * and hands the dialog a FetchMoreTask tied to this action and that dialog.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FetchAction implements ActionHandler {

    final Set branches;
    final FetchFactory factory;

    FetchAction(FetchFactory factory, Set branches) {
        this.factory = factory;
        this.branches = branches;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (this.branches.isEmpty()) {
            Dialogs.showInfo(RemoteTexts.getFetchMoreName(), "There are no more remote branches to fetch.", "All branches which are present in the remote repository are already locally present as well.", false, actionContext);
        } else {
            // The dialog's size comes from the window settings in the owning tool's remoteRef.
            FetchDialog dialog = new FetchDialog(this.branches, this.factory.owner.remoteRef, actionContext);
            dialog.open(new FetchMoreTask(this, dialog));
        }
    }
}
