/*
 * Enables Delete from the log model's selections and, when handled, passes the file and directory
 * selections to a FileDeleteAction. That action's command is built as a RestoreTask from the
 * entries, the recursion flag and the move-to-trash flag.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Delete of the Local menu and the tool bar: deletes the selected files, or the selected directory
 * with everything below it, from the working tree once the user confirms (FileDeleteAction, whose
 * command is a RestoreTask).
 */
final class DeleteFilesAction extends RepositoryOperations2<LogModel> {
  @NotNull
  private final FileDeleteAction deleteAction;

  DeleteFilesAction(@NotNull LogModel model, @NotNull AppliedContext context) {
    super(model, context);
    // The anonymous subclass only decides which command performs the delete; confirmation and the
    // choice of entries stay in FileDeleteAction.
    deleteAction = new FileDeleteAction(context.getOperationFilter(), context.getActionContext()) {
      @Override
      protected CommandExecutor createCommand(Collection entries, boolean recursive, boolean moveToTrash) {
        return new RestoreTask(this, entries, recursive, moveToTrash);
      }
    };
    // Registers this action on the model so that changes to the selections reach it.
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    // A directory, not the working tree's root.
    final TrackedItem directory = ((LogModel) model).getDirectorySelection().getSingleChange();
    // True when any file is selected, or when exactly one directory is selected that is not the
    // root. For example, the root alone with no files gives false.
    return ((LogModel) model).getFileSelection().isDirty() || directory != null && !directory.getDescriptor().getPath().isRoot();
  }

  @Override
  protected void handle(Object model) {
    // Both selections are passed on; FileDeleteAction decides between deleting files and deleting
    // a directory tree.
    deleteAction.confirmAndDelete(((LogModel) model).getFileSelection(), ((LogModel) model).getDirectorySelection());
  }
}
