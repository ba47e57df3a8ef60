/*
 * Action that removes files from version control in the changes view. With one directory selected,
 * an ignored or untracked directory is confirmed and then deleted, while any other directory is
 * scanned by a RemoveResultHandler. Without a single directory, the selected files with removable
 * statuses are used. Both non-confirm paths end in removeFiles, which shows either a
 * nothing-to-remove notice or RemoveFilesDialog2, whose OK runs ConfirmRemoveAction. isEnabled
 * mirrors these paths, so the action is offered only when one of them can act.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;

public final class RemoveFileAction extends ExtensionAwareAction {
  /**
   * File statuses that may be removed; used both to enable the action and to filter the files that
   * are collected.
   */
  private static final Set removableStates = FileStatusType.setOf(FileStatusType.ADDED, FileStatusType.COPIED, FileStatusType.MISSING, FileStatusType.MODIFIED, FileStatusType.MERGED, FileStatusType.UNCHANGED);
  /**
   * Tracking states that enable the action when a single directory is selected.
   */
  private static final Set removableTypes = FileTrackingStatus.of(FileTrackingStatus.TRACKED, FileTrackingStatus.UNTRACKED);
  private final ActionCallback fileTracker;
  private final WindowSettings dialogParent;

  public RemoveFileAction(ChangesPresenter presenter, ActionCallback fileTracker, WindowSettings dialogParent, ExtensionsRequest request) {
    super(presenter, request);
    if (presenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (fileTracker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (dialogParent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.fileTracker = fileTracker;
    this.dialogParent = dialogParent;
    // The action registers itself with the presenter; include and onItemSelected both cast their
    // argument to ChangesPresenter.
    presenter.addListener(this);
  }

  protected void execute(ChangesPresenter presenter) {
    if (presenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    DirectoryChange selected = presenter.getDirectoryList().getSingleItem();
    if (selected != null) {
      RepositoryFile file = selected.getHandle();
      FileTrackingStatus status = selected.getDirectory();
      // Ignored and untracked directories skip the file dialog. The confirm dialog warns that
      // local files will be deleted, which matches the true deleteLocal flag in
      // RemoveDirectoryAction.
      if (status == FileTrackingStatus.IGNORED || status == FileTrackingStatus.UNTRACKED) {
        ConfirmDialog dialog = new ConfirmDialog(RemoveStrings.getRemoveTitle(), RemoveStrings.getUntrackedDirectoryMessage(file.getFile().getAbsolutePath()), RemoveStrings.getDeleteLocalWarning(), RemoveStrings.getRemoveActionLabel(), true, null, this.request.getActionContext());
        dialog.open(new RemoveDirectoryAction(this, file));
      }
      else {
        ItemMatcher matcher = new StatusTypeMatcher(RemoveFileAction.removableStates);
        // The scan is registered with the cache, and RemoveResultHandler passes the matching files
        // to removeFiles once they are collected.
        this.request.getCache().register(new RemoveResultHandler(this, matcher, file));
      }
    }
    else {
      ItemMatcher matcher = new StatusTypeMatcher(RemoveFileAction.removableStates);
      ChangeList changes = ChangeList.fromQuery(presenter.getFileList(), matcher);
      this.removeFiles(changes);
    }
  }

  protected boolean isEnabled(ChangesPresenter presenter) {
    if (presenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (presenter.getFileList().hasStatusIn(RemoveFileAction.removableStates)) {
      return true;
    }
    ChangeSelection selection = presenter.getDirectoryList();
    DirectoryChange selected = selection.getSingleItem();
    // A single selected directory whose path is empty never enables the action through this
    // branch.
    if (selected != null && !selected.getHandle().getPath().isEmpty()) {
      return selection.containsAny(RemoveFileAction.removableTypes);
    }
    return false;
  }

  private void removeFiles(ChangeList changes) {
    if (changes.isEmpty()) {
      Dialogs.showInfo(RemoveStrings.getRemoveTitle(), "There is nothing to remove.", "No file which could be removed from version control could be found.", false, this.request.getActionContext());
    }
    else {
      RemoveFilesDialog2 dialog = new RemoveFilesDialog2(changes, this.dialogParent, this.fileTracker, this.request.getActionContext());
      dialog.open(new ConfirmRemoveAction(this, dialog));
    }
  }

  @Override
  protected boolean include(Ancestor target) {
    return this.isEnabled((ChangesPresenter) target);
  }

  @Override
  protected void onItemSelected(Object o) {
    this.execute((ChangesPresenter) o);
  }

  /**
   * Static entry point that lets RemoveResultHandler reach the private removeFiles.
   */
  static void removeFilesFor(RemoveFileAction action, ChangeList changes) {
    action.removeFiles(changes);
  }
}
