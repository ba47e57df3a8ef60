/*
 * Action on a LogModel's file selection. It listens to the model, so its enablement follows the
 * selection. When run, it registers an index editor factory for the single selected change with
 * the context's operation filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens an index editor for exactly one selected file.
 */
public final class OpenIndexEditorAction extends RepositoryOperations2<LogModel> {
    
    private final IndexEditorProvider target;

    public OpenIndexEditorAction(LogModel model, @NotNull IndexEditorProvider target, AppliedContext spec) {
        super(model, spec);

        this.target=target;
        model.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(@NotNull LogModel model) {

        ChangeCollection files=model.getFileSelection();

        // A selection of zero or several changes disables the action before any state is read.
        if (!files.hasSingleChange()) return false;
        GitFileStatusType state=files.getSingleState();
        // Removed and conflicted files are excluded before the status check below.
        if (state==GitFileStatusType.removed || state==GitFileStatusType.conflicted) return false;
        
        return files.hasOnlyStates(StatusCode.setOf(StatusCode.AS_HEAD, StatusCode.MODIFIED,
                                                    StatusCode.AS_INDEX, StatusCode.UNCHANGED, StatusCode.AS_INDEX));
    }

    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected void perform(@NotNull LogModel model) {
        
        CommandSetMarker queue=context.getOperationFilter();

        // Relies on isEnabled having required a single change; a null single change fails the
        // precondition instead of reaching the factory.
        RepoEntry entry=Preconditions.notNull(model.getFileSelection().getSingleChange());
        
        queue.register(new IndexEditorFactory(entry.getStatus(), target, queue));
    }

}
