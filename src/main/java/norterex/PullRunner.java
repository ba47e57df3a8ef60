/*
 * Runs the pull chosen in PullDialog: it reads the dialog's stored choices, derives a MergeType,
 * and registers an HgPullOperation for the selection with the request's cache.
 */
package norterex;

import java.util.Set;

class PullRunner extends AbstractAction {
    final PullCheck owner;
    final PullDialog task;
    final HgFileSelection branch;
    final Set selection;


    PullRunner(PullCheck pullCheck, PullDialog pullDialog, HgFileSelection branch, Set items) {
        super();
        this.owner = pullCheck;
        this.task = pullDialog;
        this.branch = branch;
        this.selection = items;
    }

    @Override
    protected void execute() {
        NamedRemotePath selectedRemote = task.getSelectedRemote();
        boolean update = task.isUpdate();
        MergeType type;
        // Merging applies only when both update and merge are set. For example, update=false gives
        // NONE even with merge checked, and update=true with merge=true and REBASE in the
        // selection gives REBASE.
        if (!update || !task.isMerge()) {
            type = MergeType.NONE;
        } else if (branch.contains(ExtensionEntry.REBASE)) {
            type = MergeType.REBASE;
        } else {
            type = MergeType.MERGE;
        }
        // The operation is registered with a PrefixFilter of "Pull" next to the selection, remote
        // name, update flag and merge type.
        owner.pullAction.context.getCache()
            .register(new HgPullOperation(selection, selectedRemote.getName(), update, type),
                new PrefixFilter("Pull"));
    }
}
