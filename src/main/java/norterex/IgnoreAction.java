/*
 * Action that ignores untracked files, or a single directory, in the log view's selection. It
 * listens on the model; matchFiltered and include route to isApplicable and isEnabled, and handle
 * routes to runIgnore. A single selected directory leads to a confirmation dialog that runs
 * IgnoreAsPatternTask with the directory name. A file selection instead opens
 * IgnoreUntrackedAction and runs IgnoreDirectoryTask with the chosen pattern.
 */
package norterex;

import java.util.Collection;
import java.util.Set;

import org.eclipse.swt.SWT;
import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class IgnoreAction extends RepositoryOperations2<LogModel>
{
  /**
   * Files qualify when any selected file has the UNTRACKED status.
   */
  private static final Set TARGET_KINDS = StatusCode.setOf(new StatusCode[]{StatusCode.UNTRACKED});
  private static final Set EXCLUDED_KINDS = FileStatus3.setOf(new FileStatus3[]{FileStatus3.UNTRACKED});

  private final WindowSettings messages;

  public IgnoreAction( LogModel logModel, WindowSettings messageConstants, AppliedContext actionSpec )
  {
    super( logModel, actionSpec );
    this.messages = messageConstants;
    logModel.addListener( this );
  }

  @Override
  protected boolean matchFiltered(Object model) {
    return isApplicable((LogModel) model);
  }

  protected boolean isApplicable( @NotNull LogModel logModel)
  {
    // For files, one untracked entry is enough, unlike the directory check below.
    if( logModel.getFileSelection().hasAnyState(TARGET_KINDS))
    {
      return true;
    }

    // A directory applies only if it has entries and all of them are untracked; the entry count
    // check stops an empty selection from passing hasOnlyStatesIn.
    if( logModel.getDirectorySelection().getChangeCount() > 0 && logModel.getDirectorySelection().hasOnlyStatesIn(EXCLUDED_KINDS))
    {
      return true;
    }

    return false;
  }

  @Override
  protected void handle(Object model) {
    runIgnore((LogModel) model);
  }

  protected void runIgnore( @NotNull LogModel logModel)
  {
    final ActionContext owner = context.getActionContext();
    // A single selected directory takes the confirmation path; otherwise the file selection is
    // used.
    final TrackedItem selectedItem = logModel.getDirectorySelection().getSingleChange();
    if (selectedItem != null) {
      final RepositoryFile entry = selectedItem.getDescriptor();
      final String directoryName = entry.getName();
      final ConfirmDialog confirmDialog = new ConfirmDialog(
              IgnoreStrings.getIgnoreLabel(), IgnoreMessages.directoryPrompt(directoryName),
              IgnoreMessages.directoryNote(), IgnoreMessages.ignoreTitle(), false, null, owner);
      confirmDialog.show( new IgnoreAsPatternTask( this, directoryName, entry ) );
    } else {

      final Collection entries = logModel.getFileSelection().getFileCollection();
      final IgnoreUntrackedAction ignoreUntrackedAction = new IgnoreUntrackedAction(
              logModel.getFileSelection().getFileCollection(), owner);
      // The dialog size comes from stored window settings under "git.ignore.file", with
      // SWT.DEFAULT as the fallback.
      ignoreUntrackedAction.setSize( messages.getSize( "git.ignore.file", SWT.DEFAULT ) );
      ignoreUntrackedAction.open( new IgnoreDirectoryTask( this, ignoreUntrackedAction, entries ) );
    }
  }

  @Override
  protected boolean include(Ancestor model) {
    return isEnabled((LogModel) model);
  }

  protected boolean isEnabled( @NotNull LogModel logModel)
  {
    final TrackedItem selectedItem = logModel.getDirectorySelection().getSingleChange();
    // With a single directory selected, the action is enabled only when that item has an index
    // entry; otherwise, only when the file selection holds just files.
    return selectedItem != null ? selectedItem.getIndexEntry() != null : logModel.getFileSelection().isFileOnly();
  }
}
