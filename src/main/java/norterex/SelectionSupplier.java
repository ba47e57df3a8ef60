/*
 * Gives the branch or stash delete action the history panel's current branch state, never null; it
 * needs historyPanel, which createControl sets.
 */
package norterex;

class SelectionSupplier implements FileSetProvider {
    final Repository2 owner;

    SelectionSupplier(Repository2 owner) {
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
