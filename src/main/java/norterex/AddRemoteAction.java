/*
 * Action that, when run, asks the pull controller's remote registry to add a remote for the branch
 * it was built with.
 */
package norterex;

class AddRemoteAction extends AbstractAction {
    final BranchContext branch;
    final PullController pullController;

    AddRemoteAction(PullController pullController, BranchContext branch) {
        this.pullController = pullController;
        this.branch = branch;
    }

    @Override
    protected void execute() {
        this.pullController.remoteRegistry.addRemote(this.branch);
    }
}
