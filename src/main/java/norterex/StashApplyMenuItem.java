/*
 * A context menu entry labeled with a stash's name that applies that stash, not marked as latest,
 * through its owning action.
 */
package norterex;

class StashApplyMenuItem extends ActionItem {
    private final StashEntry stash;
    final StashApplyMenuAction owner;

    public StashApplyMenuItem(StashApplyMenuAction owner, StashEntry stash) {
        super(stash.getName());
        this.owner = owner;
        this.stash = stash;
    }

    @Override
    protected void execute() {
        Repository3 branchToCheckout = ((LogModel)this.owner.getModel()).getSingleBranch();
        // If the model no longer has a single branch when the entry is clicked, nothing is
        // applied.
        if(branchToCheckout == null) {
            return;
        }

        this.owner.applyStash(this.stash, false, branchToCheckout);
    }
}
