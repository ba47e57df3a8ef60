/*
 * Action that renames the single selected file or directory. isApplicable checks a single file's
 * status or a single directory's tracking status. isEnabled checks only the shape of the
 * selection. execute opens a RenamePathDialog prefilled with the item's relative path and gives it
 * a RenameCallback for the rename. The constructor registers the action as a presenter listener,
 * so these checks are asked again on selection changes.
 */
package norterex;

import com.miratra.core.gui.Localization;
import java.util.Set;

/**
 * Renames a directory or a file.
 */
public final class RenameAction2 extends ExtensionAwareAction<ChangesPresenter> {

    /**
     * A single selected file makes the action applicable only when its status is ADDED, MODIFIED
     * or UNCHANGED; CONFLICT, MISSING or REMOVED files do not.
     */
    private static final Set allowedKinds =
        FileStatusType.setOf(FileStatusType.ADDED, FileStatusType.MODIFIED, FileStatusType.UNCHANGED);

    /**
     * A single selected directory is applicable only when its tracking status is in this set,
     * which holds TRACKED alone.
     */
    private static final Set excludedKinds = FileTrackingStatus.of(FileTrackingStatus.TRACKED);

    private final Localization bundle;

    public RenameAction2(ChangesPresenter presenter, Localization bundle, ExtensionsRequest request) {
        super(presenter, request);
        this.bundle = bundle;
        presenter.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((ChangesPresenter) model);
    }

    protected boolean isApplicable(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A single file decides the result by itself, and directories are never looked at then;
        // for example, a single REMOVED file gives false.
        FileChange fileList = presenter.getFileList().singleEntry();
        if (fileList != null) {
            return allowedKinds.contains(fileList.getFileType());
        }

        DirectoryChange directoryList = presenter.getDirectoryList().getSingleItem();
        return directoryList != null && excludedKinds.contains(directoryList.getDirectory());
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    protected void execute(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        RepositoryFile fileEntry;
        String message;
        // The action context is read from the request first, so the dialog is tied to the window
        // that made the request.
        ActionContext actionContext = request.getActionContext();
        DirectoryChange directoryList = presenter.getDirectoryList().getSingleItem();
        // Here a single directory wins over the file list, which is the opposite order to
        // isApplicable.
        if (directoryList != null) {
            fileEntry = directoryList.getHandle();
            message = "directory";
        } else {
            // checkNotNull throws when there is neither a single directory nor a single file
            // reference to rename.
            fileEntry = (RepositoryFile) Preconditions.checkNotNull(presenter.getFileList().singleRef());
            message = "file";
        }

        // The word "directory" or "file" is passed so the dialog can name what is being renamed.
        RenameDialog2 dialog = new RenamePathDialog(fileEntry.getRelativePath(), message, actionContext);
        dialog.setTitle(bundle.getString("rename"));
        // The callback gets both the dialog and the original entry, so it can read the new name
        // and know which path to move.
        dialog.open(new RenameCallback(this, dialog, fileEntry));
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((ChangesPresenter) model);
    }

    protected boolean isEnabled(ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        DirectoryChange directoryList = presenter.getDirectoryList().getSingleItem();
        if (directoryList != null) {
            // A selected directory enables the action only when it has changed children.
            return directoryList.getStatus() != ChangeStatus.NONE;
        }

        // With no single directory, exactly one selected file enables the action, whatever its
        // status.
        return presenter.getFileList().isSingle();
    }
}
