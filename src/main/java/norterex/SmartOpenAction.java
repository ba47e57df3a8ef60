package norterex;

import java.util.Collections;

/**
 * Opens the single selected file in a way that depends on its status.
 */
public final class SmartOpenAction extends ActionItem {

    private final ChangesPresenter context;
    private final CompareViewFactory repository;
    private final FileOpener handler;
    private final HasOpenSettings service;
    private final CompareDispatcher smartAction;
    private final ExtensionsRequest pullContext;

    /**
     * Creates the action.
     *
     * @param context changes presenter.
     * @param repository view factory passed to the change opener.
     * @param handler file opener.
     * @param service open settings provider.
     * @param smartAction dispatcher for changed files.
     * @param pullContext extended action request.
     */
    public SmartOpenAction(ChangesPresenter context, CompareViewFactory repository, FileOpener handler, HasOpenSettings service, CompareDispatcher smartAction, ExtensionsRequest pullContext) {
        this.context = context;
        this.repository = repository;
        this.handler = handler;
        this.service = service;
        this.smartAction = smartAction;
        this.pullContext = pullContext;
        setKey(ActionKey.of("smart-open"));
    }

    /**
     * Only a single selected file is handled; any other selection does nothing.
     */
    @Override
    protected void execute() {
        FileChange singleFileChange = context.getFileList().singleEntry();
        if (singleFileChange == null) {
            return;
        }

        ChangeHandle handle = singleFileChange.getHandle();
        // The checks run in order: conflicts first, then changed tracked files, then the plain
        // open as a fallback.
        if (canOpenDirectly(singleFileChange)) {
            ChangeOpener.open(handle, pullContext.getCache(), repository);
        } else if (needsPull(singleFileChange)) {
            smartAction.compare(singleFileChange);
        } else if (isOpenable(singleFileChange)) {
            OpenAction.openAll(Collections.singletonList(handle), handler, service, pullContext);
        }
    }

    private boolean canOpenDirectly(FileChange singleFileChange) {
        return singleFileChange.getFileType() == FileStatusType.CONFLICT;
    }

    /**
     * Untracked, added and unchanged files return false; every other status goes to the compare
     * dispatcher.
     */
    private boolean needsPull(FileChange fileChange) {
        FileStatusType fileType = fileChange.getFileType();
        if (fileType == FileStatusType.UNTRACKED) {
            return false;
        } else if (fileType == FileStatusType.ADDED) {
            return false;
        }

        return !FileStatusType.isUnchanged(fileType);
    }

    private boolean isOpenable(FileChange singleFileChange) {
        // Missing and removed files have nothing on disk to open, so they are skipped.
        return singleFileChange.getFileType() != FileStatusType.MISSING && singleFileChange.getFileType() != FileStatusType.REMOVED;
    }
}
