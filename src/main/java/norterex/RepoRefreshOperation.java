/*
 * A menu action that runs an external tool against the current log-model selection. The
 * constructor wraps the tool in an ExternalToolAction, sets the escaped tool name as the text and
 * registers as a listener on the model, which reset undoes. include feeds the current selection
 * into the runner and returns whether the runner is enabled; handle executes it.
 */
package norterex;

import java.io.File;

public final class RepoRefreshOperation extends RepositoryOperations2 implements ToolProvider {

    private final ExternalToolAction runner;

    @Override
    protected void handle(final Object o) {
        this.onCancel((LogModel) o);
    }

    @Override
    protected boolean include(final Ancestor ancestor) {
        return this.refreshRepository((LogModel) ancestor);
    }

    public RepoRefreshOperation(final ExternalTool actionContext, final LogModel logModel, final AppliedContext m, final FileOpener fileOpener) {
        super(logModel, m);
        // The runner is created before setText because the label is escaped through it.
        this.runner = new ExternalToolAction(actionContext, m.getOperationFilter(), fileOpener, m.getActionContext());
        this.setText(this.runner.escapeArgument(actionContext.getName()));
        this.update();
        logModel.addListener(this);
    }

    @Override
    public void reset() {
        ((LogModel) this.getModel()).removeListener(this);
    }

    @Override
    public ActionItem getTool() {
        return this;
    }

    protected boolean refreshRepository(final LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        final ChangeSelection2 directorySelection = logModel.getDirectorySelection();
        final ChangeCollection fileSelection = logModel.getFileSelection();
        final ChangeSet4 changeSet = logModel.getSnapshot();
        final Repository3 singleBranch = logModel.getSingleBranch();
        File directory;
        // A working directory is passed only when the model reports a single branch repository;
        // otherwise the tool gets null.
        if (singleBranch != null) {
            directory = singleBranch.getFile();
        } else {
            directory = null;
        }
        final CommitLogEntry branch = logModel.getSelectedBranch();
        this.runner.setBranch(branch != null ? branch.getRef().getShortName() : null);
        // Both text results are always passed as null; the return value depends on the selection
        // just set.
        this.runner.setSelection(directorySelection.getSingleChange(), changeSet.getFirstRepo(), fileSelection.getRefs(), (TextResult) null, (TextResult) null, directory);
        return this.runner.isEnabled();
    }

    protected void onCancel(final LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        this.runner.execute();
    }
}
