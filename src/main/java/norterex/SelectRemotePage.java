/*
 * Builds a RemoteChooserDialog over the given set of remotes. The dialog has the integrate title
 * and text explaining that several remotes hold both the source and the target branch. A new
 * dialog is built from the same set and context on each createDialog call.
 */
package norterex;

import java.util.Set;

final class SelectRemotePage extends DialogFactory {
    SelectRemotePage(Set remotes, ActionContext context) {
        this.remotes = remotes;
        this.context = context;
    }

    @Override
    protected RemoteChooserDialog createDialog() {
        RemoteChooserDialog dialog = new RemoteChooserDialog(this.remotes, PullRequestActions.integratePullRequest(), "Select the remote for which to integrate the Pull Request", "There are multiple remotes which contain source as well as target branch.", this.context);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }

    final Set remotes;
    final ActionContext context;
}
