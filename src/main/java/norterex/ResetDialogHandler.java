/*
 * Commit-list action that resets to one selected commit. execute collects the selected entry and
 * ref, wraps them in a LocalModificationGuard, and opens a ResetToCommitDialog. The dialog's OK
 * callback, ResetCommandAction, reads this handler's repository, options and commitSource fields
 * to build the ResetOperation. The action is shown only for a working-tree view with one visible
 * item that has no repository.
 */
package norterex;

final class ResetDialogHandler extends CommitActionBase<CommitListModel2> {

    /**
     * Package-visible because ResetCommandAction reads repository, commitSource and options from
     * this handler when it runs.
     */
    final SettingsHolderProvider repository;
    final AppliedContext commitSource;
    private final RepositoryOpener context;
    private final Config2 navigator;
    final RepositoryState4 options;

    public ResetDialogHandler(CommitListModel2 model, SettingsHolderProvider repository, AppliedContext commitSource, Config2 navigator, RepositoryOpener context, RepositoryState4 options) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (commitSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (navigator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        this.repository = repository;
        this.commitSource = commitSource;
        this.context = context;
        this.navigator = navigator;
        this.options = options;
        // Registers as a model listener only after all six null checks have passed.
        model.addListener(this);
    }

    @Override
    protected void execute(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // checkNotNull throws NullPointerException if the model yields no single entry, so nothing
        // is opened.
        GitLogEntry entry = (GitLogEntry)Preconditions.checkNotNull(model.getSingleItemFlags(false, false));
        BranchContext branch = model.getSelectedRef(true);
        // The dialog calls this guard's confirmOverwrite before a mixed or hard reset goes ahead.
        LocalModificationGuard guard = new LocalModificationGuard(branch, this.context, this.navigator);
        ActionContext actionContext = this.commitSource.getActionContext();
        // The holder stores the last remembered reset mode; the dialog uses it to preselect a
        // radio and updates it when "remember" is ticked.
        SettingsHolder holder = this.repository.getHolder();
        ResetToCommitDialog dialog = new ResetToCommitDialog(guard, holder, actionContext);
        // The callback gets the dialog itself so it can read the mode chosen on OK.
        dialog.open(new ResetCommandAction(this, branch, entry, dialog, actionContext));
    }

    @Override
    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
            // All three must hold. For example, a working-tree view whose single visible node
            // reports hasRepository() true hides the action.
            return model.isWorkingTree() && node != null && !node.hasRepository();
        }
    }
}
