/*
 * Rebuilds the owner's layers from the model's current state entries each time it is refreshed.
 */
package norterex;

final class RefreshListener5 implements Refreshable2 {
    final AbstractBranchPainter owner;
    final SelectionModel source;

    RefreshListener5(AbstractBranchPainter owner, SelectionModel source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void refresh() {
        this.owner.updateItems(this.source.getState().getEntries());
    }
}
