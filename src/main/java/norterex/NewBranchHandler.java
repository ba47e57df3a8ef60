/*
 * When runWithTagLists receives the name sink and the lists, it opens the new-branch dialog with
 * the existing branches. The callback reads this handler's repository and queue fields to register
 * the create action.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class NewBranchHandler extends TagDialogOperation {
    final RepositoryFileMapper repository;
    final Cache queue;
    private final ActionContext options;

    public NewBranchHandler(RepositoryFileMapper repository, Cache queue, ActionContext options) {
        super(repository);
        this.repository = repository;
        this.queue = queue;
        this.options = options;
    }

    @Override
    protected void runWithTagLists(@NotNull BranchNameSink sink, @NotNull BranchNameChecker branchNames, @NotNull List tagNames, @NotNull List existingBranches) {
        NewBranchDialog dialog = new NewBranchDialog(sink, existingBranches, this.options);
        dialog.open(new NewBranchCallback(this, dialog));
    }
}
