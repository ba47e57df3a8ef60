/*
 * Stage action for the log view, enabled or disabled according to the file and directory
 * selections. When run, it takes one of three paths: it registers a submodule for a single nested
 * repository root, stages the selected files directly, or, with one directory selected, starts a
 * StageRequest that collects changed files and opens a StageDialog. The windowSettings field is
 * read by StageRequest to size that dialog.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class StageAction extends RepositoryOperations2<LogModel> {

    /**
     * Conflicted files are stageable, and any such file in the selection enables the action.
     */
    private static final Set stageableStates     =GitFileStatusType.setOf(GitFileStatusType.conflicted);

    private static final Set blockingStates       =StatusCode.setOf(StatusCode.UNTRACKED, StatusCode.IGNORED, StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.MISSING);
    /**
     * Passed to StageRequest in place of blockingStates when a whole directory is staged.
     */
    private static final Set exclusions   =StatusCode.except(blockingStates, StatusCode.IGNORED);
    private static final Set filterStates = WorkTreeStatus.setOf(WorkTreeStatus.MISSING, WorkTreeStatus.MODIFIED);
    private static final Set bareFilter   = FileStatus3.setOf(FileStatus3.TRACKED);

    final com.miratra.core.gui.WindowSettings windowSettings;

    public StageAction(LogModel model, com.miratra.core.gui.WindowSettings windowSettings, AppliedContext spec) {
        super(model, spec);
        
        this.windowSettings=windowSettings;
        model.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected boolean isEnabled(@NotNull LogModel model) {

        // Returns true at once when any one of the three selection tests holds. Only otherwise are
        // the nested-root and directory checks made.
        if (!model.getFileSelection().hasOnlyStates(blockingStates) && !model.getFileSelection().hasNoStates(filterStates) && !model.getFileSelection().hasAnyState(stageableStates)) {
            
            RepoEntry entry =model.getFileSelection().getSingleChange();
            // A single nested repository root in the file selection enables the action, and
            // perform then registers it as a submodule.
            if (entry!=null && entry.getWorktreeKind() == WorkTreeStatus.NESTED_ROOT){
                    return true;
            }

            TrackedItem item =model.getDirectorySelection().getSingleChange();
            if (item==null) {
                return false;
            }
            
            RepositoryValidity rootKind=item.getFileInfo().getValidity();
            // A null root validity counts as valid.
            if (rootKind!=null && rootKind!=RepositoryValidity.VALID) {
                return false;
            }
            return model.getDirectorySelection().containsAnyState(bareFilter);
        }

        return true;
    }
    
    protected void perform(@NotNull LogModel model) {
        
        // A single directory selection takes precedence over the file selection.
        TrackedItem item =model.getDirectorySelection().getSingleChange();
        if (item==null) {
            ChangeCollection selection = model.getFileSelection();
            RepoEntry entry =selection.getSingleChange();
            if (entry!=null && entry.getWorktreeKind() == WorkTreeStatus.NESTED_ROOT){
                RepositoryFile workTree=entry.getDescriptor();
                PrefixFilter label=new PrefixFilter(SubmoduleTexts.getRegisterName());
                context.getOperationFilter().register(new SubmoduleAddOperation(workTree, context.getActionContext()), label);
                return;
            }

            // Selected files are filtered through stageableStates, blockingStates and filterStates
            // before staging.
            stageSelected(ChangeList2.fromSource(selection, new ChangeFilterImpl(stageableStates, blockingStates, filterStates, false)).toPaths());
        }
        else {
            stageAll(item.getDescriptor());
        }
    }
    
    private void stageAll(RepositoryFile fileEntry) {
        
        // Stages through StageRequest, which lets the user pick files in a dialog before
        // stageSelected is called.
        context.getOperationFilter().register(new StageRequest(this, new ChangeFilterImpl(stageableStates, exclusions, filterStates, false), fileEntry));
    }

    /**
     * Package-private so that StageDialogCallback stages the dialog's selection through the same
     * path as direct staging.
     */
    void stageSelected(RepositorySet selected) {
        
        context.getOperationFilter().register(new StageFilesOperation(selected.values()), new PrefixFilter("Stage"));
    }
}
