/*
 * Background task that checks, honoring the cancel token, whether the selected commit can be
 * fast-forwarded in the page's repository. It returns a MergeCheckResult that carries the answer
 * together with this task, so the later UI steps can reach the page and the label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeCheckTask extends RepositoryTask {
    final MergePage page;
    final StashEntryInfo selected;
    final String label;

    MergeCheckTask(MergePage page, ParentWindow parentWindow, StashEntryInfo selected, String label) {
        super(parentWindow);
        this.page = page;
        this.selected = selected;
        this.label = label;
    }

    @Override
    protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext parent) throws ProcessException {
        boolean fastForward = MergeActions.canFastForward(selected.getCommit(), page.repository, page.context.getRepositoryLookup(), cancelToken);
        return new MergeCheckResult(this, fastForward);
    }
}
