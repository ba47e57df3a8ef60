/*
 * Routes one delete command to either the stash-drop or the branch-delete action of a menu. The
 * choice depends on whether the current selection holds a log entry.
 */
package norterex;

class BranchOrStashDeleteAction extends ActionItem {
    final FileSetProvider selectionSource;
    final ActionGroupMenu menuBuilder;
    final Repository2 owner;

    BranchOrStashDeleteAction(
            Repository2 owner,
            FileSetProvider selectionSource,
            ActionGroupMenu menuBuilder) {
        this.owner = owner;
        this.selectionSource = selectionSource;
        this.menuBuilder = menuBuilder;
    }

    /**
     * Default branch action: a selection carrying a log entry runs STASH_DROP, any other runs
     * BRANCH_DELETE. Both actions are looked up on each call.
     */
    @Override
    protected void execute() {
        // The selection value is cast to RepoStatus without a check, so the provider must supply
        // one.
        final RepoStatus revisionContext = (RepoStatus) selectionSource.getValue();

        final Object object = revisionContext.getLogEntry();
        // Any non-null log entry selects stash drop; its type is not inspected.
        if (object != null) {
            final ActionItem controller = menuBuilder
                    .getAction(ActionKeys.STASH_DROP);
            controller.execute();
        } else {
            final ActionItem action = menuBuilder
                    .getAction(ActionKeys.BRANCH_DELETE);
            action.execute();
        }
    }
}
