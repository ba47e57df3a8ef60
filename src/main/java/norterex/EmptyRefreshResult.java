/*
 * Action run when a refresh yields nothing. If the owner's view is not loading, it gives the view
 * a null result for the owner's repository context and then clears the loading flag.
 */
package norterex;

class EmptyRefreshResult implements ActionHandler {
    final BranchRefreshSource owner;

    EmptyRefreshResult(BranchRefreshSource owner) {
        this.owner = owner;
    }

    @Override
    public void run(ActionContext ctx) {
        if (ctx == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (owner.view.isLoading()) {
            return;
        }

        owner.view.applyResult(
                owner.repoContext,
                null
        );
        owner.view.setLoading(false);
    }
}
