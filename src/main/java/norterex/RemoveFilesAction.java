/*
 * Enables Remove when any selected file is in a removable state. After confirmation it registers a
 * RemoveFilesCommand for just those files. The dialog's option decides whether the files are also
 * deleted from disk, and the command runs through the operation filter under the Remove name
 * prefix.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Remove of the Local menu and the tool bar: removes the selected tracked files from the
 * repository (RemoveFilesCommand, git rm) once the user confirms; the local files stay unless
 * "Delete local files" is ticked.
 */
final class RemoveFilesAction extends RepositoryOperations2<LogModel> {
  /**
   * Modified, AS_HEAD and missing files, plus every state in KNOWN_SET, can be removed. Files in
   * any other state are neither counted by include nor passed to the command.
   */
  private static final Set removableStates = StatusCode.union(StatusCode.setOf(StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.MISSING), StatusCode.KNOWN_SET);

  RemoveFilesAction(@NotNull LogModel model, @NotNull AppliedContext context) {
    super(model, context);
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    // One removable file in the selection is enough to enable the action, even if other selected
    // files can't be removed.
    return ((LogModel) model).getFileSelection().hasAnyState(removableStates);
  }

  @Override
  protected void handle(Object model) {
    // The same state set filters the selection again, so files in other states are left out of the
    // command.
    final RepositorySet files = ChangeList2.fromSource(((LogModel) model).getFileSelection(), new MatchingStateFilter(null, removableStates, null, false)).toPaths();
    final ConfirmDialog dialog = new ConfirmDialog(RemoveTexts.getName(), "Do you really want to remove the selected files from the repository?",
                                                   RemoveTexts.getDescription(), RemoveTexts.getRemoveLabel(), true, RemoveTexts.getLocalDeleteLabel(),
                                                   context.getActionContext());
    // isConfirmed is read when the dialog's callback runs and becomes deleteLocal; the file paths
    // were fixed before the dialog opened.
    dialog.open(() -> context.getOperationFilter().register(new RemoveFilesCommand(files.values(), dialog.isConfirmed()), new PrefixFilter(RemoveTexts.getName())));
  }
}
