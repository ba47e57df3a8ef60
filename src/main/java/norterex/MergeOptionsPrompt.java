/*
 * Shows a choice dialog asking how to merge the prepared target. It offers a fast-forward option
 * first only when fast-forward is possible, followed by the merge-commit and working-tree options.
 * The chosen index goes to a MergeOptionListener, which compares it with the index set here and
 * starts the merge from the fields of the stored operation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Dialog to choose the ways to merge. */
class MergeOptionsPrompt implements ActionHandler
{
    final boolean fastForward;
    final MergePrepareOperation operation;

    /**
     * Constructs a new instance.
     *
     * @param operation  the merge operation
     * @param fastForward {@code true} if fast-forward merge is possible
     */
    MergeOptionsPrompt(
        final MergePrepareOperation operation, final boolean fastForward)
    {
        this.operation = operation;
        this.fastForward = fastForward;
    }

    /** {@inheritDoc} */
    @Override
    public void run(@NotNull final ActionContext context)
    {
        final List options = new ArrayList<>();
        int index;
        String message;
        if (fastForward)
        {
            message = "Fast-forward merge means to just move the current branch (HEAD) forward to the selected commit. As an alternative you can create a merge commit or merge to the working tree. In the latter case you can review the changes and later create a merge or normal (squash) commit later.";
            options.add(MergeTexts.fastForwardLabel());
            // Results below this index are treated by MergeOptionListener as fast-forward
            // requests, so it must equal the number of options added before the common ones.
            index = 1;
        }
        else
        {
            message = "If there is no conflict, Git can automatically create a merge commit. Alternatively, you can opt to merge just into the working tree and create the merge or normal (squash) commit later.";
            // With no fast-forward option, no result is below 0, so the listener never asks for a
            // fast-forward.
            index = 0;
        }
        options.add(MergeTexts.createMergeCommitLabel());
        options.add(MergeTexts.mergeToWorkingTreeLabel());

        // The 0 preselects the first option, which is fast-forward when it is offered.
        final ChoiceDialog dialog = ChoiceDialog.create(
            MergeTexts.dialogTitle(), MergeTexts.describeMergeSource(operation.label),
            message, options, 0, context);
        dialog.open(new MergeOptionListener(this, index));
    }
}
