/*
 * Menu action over a ChangesPresenter that opens either the single selected directory or the
 * selected files. The framework asks include/isApplicable whether to show it,
 * matchBridge/isEnabled whether to enable it, and onItemSelected/execute to run it. execute builds
 * the list of handles and passes it to openAll. openAll asks the open settings to confirm by file
 * count and hands over an OpenRunnable, which registers an OpenTask with the request's cache. The
 * constructor registers the action as a presenter listener, so these checks are asked again as the
 * presenter changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The action that opens the selected files or directory.
 */
public final class OpenAction extends ExtensionAwareAction<ChangesPresenter> {

    /**
     * Opener and settings are stored here because the static openAll needs both passed in
     * explicitly.
     */
    private final FileOpener handler;
    private final HasOpenSettings service;

    /**
     * Opens the specified files.
     *
     * @param files files to open.
     * @param handler file opener.
     * @param service open settings provider.
     * @param request extended action request.
     */
    public static void openAll(final List files, final FileOpener handler, final HasOpenSettings service, final ExtensionsRequest request) {
        // The file count lets the confirmation depend on how many files will open; the same label
        // serves as both title and button text, and the actual opening is wrapped in an
        // OpenRunnable as the step to perform.
        service.getOpenSettings().confirmAndOpen(files.size(), FileLimitTexts.getOpenLabel(), FileLimitTexts.getOpenLabel(), new OpenRunnable(request, files, handler), request.getActionContext());
    }

    /**
     * Creates an action for opening the selected files.
     */
    public OpenAction(ChangesPresenter presenter, FileOpener handler, HasOpenSettings service, ExtensionsRequest request) {
        super(presenter, request);

        // The indices "1" and "2" in the messages are the positions of handler and service in the
        // constructor's parameter list.
        if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (service == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.handler = handler;
        this.service = service;
        // Listener registration comes last, after both fields are assigned, so a callback fired
        // during registration sees a fully built action.
        presenter.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        // The cast assumes the model is always a ChangesPresenter; any other type fails with
        // ClassCastException.
        return isApplicable((ChangesPresenter) model);
    }

    protected boolean isApplicable(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A file list flagged as all duplicates makes the action applicable whatever the directory
        // selection is.
        if (presenter.getFileList().isAllDuplicate()) {
            return true;
        }

        ChangeSelection directoryList = presenter.getDirectoryList();
        DirectoryChange singleItem = directoryList.getSingleItem();
        // Otherwise exactly one directory must be selected and no selected entry may be MISSING;
        // for example, one existing directory gives true, and one file entry gives false.
        return singleItem != null && singleItem.isDirectory() && directoryList.containsNone(Collections.singleton(FileTrackingStatus.MISSING));
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((ChangesPresenter) model);
    }

    protected boolean isEnabled(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Enablement is looser than applicability: any single directory item enables the action,
        // with no MISSING check.
        if (presenter.getFileList().isAllDuplicate()) {
            return true;
        }
        return presenter.getDirectoryList().getSingleItem() != null;
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    protected void execute(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // A single selected directory wins, and only its handle is opened; the file list is used
        // only when no single directory is selected.
        DirectoryChange directoryList = presenter.getDirectoryList().getSingleItem();
        List handle;
        if (directoryList != null) {
            handle = Collections.singletonList(directoryList.getHandle());
        } else {
            // The items are copied into a new list, so the task does not share the presenter's
            // collection.
            handle = new ArrayList<RepositoryFile>(presenter.getFileList().getItems());
        }

        openAll(handle, handler, service, request);
    }


}
