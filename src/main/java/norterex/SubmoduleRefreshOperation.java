/*
 * An action that runs an external tool for the selection of a changes presenter. The constructor
 * builds an ExternalToolAction from the request's cache and action context, labels itself with the
 * escaped tool name and listens to the presenter until reset. include loads the selection into the
 * runner and reports its enabled state; onItemSelected executes it.
 */
package norterex;

import java.io.File;

public final class SubmoduleRefreshOperation extends ExtensionAwareAction implements ToolProvider {

    private final ExternalToolAction runner;

    @Override
    protected void onItemSelected(final Object o) {
        this.onCancel((ChangesPresenter) o);
    }

    @Override
    protected boolean include(final Ancestor ancestor) {
        return this.refreshSubmodule((ChangesPresenter) ancestor);
    }

    public SubmoduleRefreshOperation(final ExternalTool actionContext, final ChangesPresenter changesPresenter, final ExtensionsRequest extensionsRequest, final FileOpener fileOpener) {
        super(changesPresenter, extensionsRequest);
        this.runner = new ExternalToolAction(actionContext, extensionsRequest.getCache(), fileOpener, extensionsRequest.getActionContext());
        this.setText(this.runner.escapeArgument(actionContext.getName()));
        this.update();
        changesPresenter.addListener(this);
    }

    @Override
    public void reset() {
        ((ChangesPresenter) this.getAncestor()).removeListener(this);
    }

    @Override
    public ActionItem getTool() {
        return this;
    }

    protected boolean refreshSubmodule(final ChangesPresenter changesPresenter) {
        if (changesPresenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        final ChangeSelection directoryList = changesPresenter.getDirectoryList();
        final ChangeSet fileList = changesPresenter.getFileList();
        final ChangeSet4 changeSet = changesPresenter.getSnapshot();
        // No branch is set, and the working directory and both text results are always null. Only
        // the single directory item, the snapshot's first repository and the file refs vary.
        this.runner.setSelection(directoryList.getSingleItem(), changeSet.getFirstRepo(), fileList.getRefs(), (TextResult) null, (TextResult) null, (File) null);
        return this.runner.isEnabled();
    }

    protected void onCancel(final ChangesPresenter changesPresenter) {
        if (changesPresenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        this.runner.execute();
    }
}
