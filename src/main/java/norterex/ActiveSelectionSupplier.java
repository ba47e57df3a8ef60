/*
 * Hands out the history panel's current branch state, throwing instead of returning null; it needs
 * historyPanel, which Repository2.createControl sets.
 */
package norterex;

class ActiveSelectionSupplier implements FileSetProvider {
    final Repository2 owner;

    ActiveSelectionSupplier(Repository2 owner) {
        this.owner = owner;
    }

    @Override
    public RepoStatus getValue() {
        final RepoStatus selection = owner.historyPanel.getBranchState();
        if (selection == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return selection;
    }
}
