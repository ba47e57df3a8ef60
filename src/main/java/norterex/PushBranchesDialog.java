/*
 * Dialog for picking a target repository to push a remote's branches to, with force-push and
 * remove-stale options. createControl builds the chooser and two checkboxes. Each box gets its
 * confirmation listener plus the shared dialog listener. onClose copies the selection and checkbox
 * states into fields, so the getters read stored values rather than widgets.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PushBranchesDialog extends AbstractDialog
{
  /**
   * Items for the target chooser; the constructor requires at least one.
   */
  private final List branches;
  private BranchComboBox branchTable;
  /**
   * Package-visible because DeleteRemoteAnswerListener reaches deleteBox through the dialog to
   * uncheck it.
   */
  CheckBox forceBox;
  CheckBox deleteBox;

  /**
   * These three are set only in onClose; before that they hold null and false.
   */
  private RemoteUrlEntry result;
  private boolean forceChecked;
  private boolean deleteChecked;

  public PushBranchesDialog(@NotNull final RemoteName remote, @NotNull final List branches,
    @NotNull final ActionContext owner)
  {
    super(268437600,
      "Push '" + remote.getName() + "' branches to another remote",
      "All branches of '" + remote.getName() + "' (as locally represented by the corresponding remote branches) will be pushed to the target repository.",
      GitAppIcons.getPushIcon(), owner);
    Preconditions.checkArgument(branches.size() >= 1);
    this.branches = branches;
    getOkButton().setText(PushTexts.getPushToLabel());
    setTitle(PushTexts.getTitle());
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull final Composite parent)
  {
    final Composite content = WindowSupport.createComposite(parent);
    branchTable = RemoteSelection.createRemoteChooser(PushTexts.getTargetRepositoryLabel(), content);
    branchTable.setItems(branches);

    forceBox = new CheckBox(PushTexts.getForcePushLabel(), content);
    deleteBox = new CheckBox(PushTexts.getRemoveStaleLabel(), content);
    // The confirm listeners are added before listener, so they are registered first.
    forceBox.addListener(new ForcePushConfirmListener(this, forceBox));
    deleteBox.addListener(new DeleteRemoteConfirmListener(this));

    // Added after the confirmation listeners on the checkboxes, so those run in the order the
    // comment above describes.
    branchTable.addListener(listener);
    forceBox.addListener(listener);
    deleteBox.addListener(listener);

    // layout the stuff
    GridLayoutHelper layout = GridLayoutHelper.create(content);
    layout.beginLayout();
    layout.configureColumns();

    layout.beginRow();
    layout.add(branchTable.getControl(), layout.currentRow(), 0);
    layout.endRow();

    // The checkboxes span three columns, each in a row of its own below the chooser.
    layout.add(forceBox, layout.currentRow(), 0, 1, 3);
    layout.add(deleteBox, layout.nextRow(), 0, 1, 3);
    layout.endLayout();

    return content;
  }

  @Override
  protected void onClose(int returnCode)
  {
    // The cast requires the chooser items to be RemoteUrlEntry values; all state is captured
    // before super.onClose runs.
    result = (RemoteUrlEntry) branchTable.getSelectedItem();
    forceChecked = forceBox.isSelected();
    deleteChecked = deleteBox.isSelected();
    super.onClose(returnCode);
  }

  @NotNull
  public RemoteUrlEntry getResult()
  {
    return result;
  }

  public boolean isForceChecked()
  {
    return forceChecked;
  }

  public boolean isDeleteChecked()
  {
    return deleteChecked;
  }
}
