/*
 * Sets the skip-worktree flag on selected files. It registers with the log model and decides
 * enablement from the states in the file selection. When run, it filters the selection through
 * refFilter and branchFilter and hands the resulting paths to a SkipWorktreeOperation labelled
 * "Skip Worktree".
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SkipWorktreeAction extends RepositoryOperations2<LogModel> {

    /**
     * Status codes whose files may be marked. Together with branchFilter, this set also filters
     * which selected files are passed on.
     */
    private static final Set refFilter= StatusCode.union(StatusCode.setOf(StatusCode.MISSING, StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.SKIPPED), StatusCode.KNOWN_SET);
    private static final Set branchFilter= WorkTreeStatus.union(WorkTreeStatus.setOf(WorkTreeStatus.MODIFIED), WorkTreeStatus.UNCHANGED_SET);

    public SkipWorktreeAction(LogModel model, AppliedContext spec) {
        super(model, spec);
        
        model.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(@NotNull LogModel model) {
        ChangeCollection selection = model.getFileSelection();
        // Enabled when every selected file has one of the refFilter states, or when no selected
        // file has a branchFilter work-tree state.
        return selection.hasOnlyStates(refFilter) || selection.hasNoStates(branchFilter);
    }
    
    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected void perform(@NotNull LogModel model) {

        markSkipWorktree(ChangeList2.fromSource(model.getFileSelection(), new MatchingStateFilter(null, refFilter, branchFilter, false)).toPaths());
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return isVisible((LogModel) model);
    }

    /**
     * Shown only when the selection consists solely of files already in the SKIPPED state.
     */
    protected boolean isVisible(@NotNull LogModel model) {
        return model.getFileSelection().hasOnlyStates(Collections.singleton(StatusCode.SKIPPED));
    }

    private void markSkipWorktree(RepositorySet selected) {

        context.getOperationFilter().execute(new SkipWorktreeOperation(selected.values()), new PrefixFilter("Skip Worktree"));
    }

}
