/*
 * Dialog listing every entry of a ChangeList so the user can pick files whose local changes to
 * discard. As the selection changes, a prompt appears while nothing is chosen. On OK the chosen
 * files are captured into a field that callers read through getSelection afterwards.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SelectionChangeListener;

final class DiscardChangesDialog2 extends AbstractDialog implements SelectionChangeListener<FileSelectionPanel> {
  private final ChangeList parent;
  private final FileSelectionPanel fileTable;
  private RepositorySet selection;

  public DiscardChangesDialog2(ChangeList parent, @NotNull ActionContext context) {
    super(
        2160, "Discard local changes", "Select the files for which changes should be discarded.", HgPluginBase.getDialogIcon(), context);
    this.parent = parent;
    this.fileTable = new FileSelectionPanel(ChangeEntryPresenter.INSTANCE);
    this.fileTable.setListener(this);

    this.setTitle(DiscardStrings.getDiscardLabel());
    this.getOkButton().setText(DiscardStrings.getShortLabel());
  }

  @Override
  public void selectionChanged(FileSelectionPanel panel) {
    // A null message clears the prompt once at least one file is selected.
    this.setMessage(panel.isEmpty() ? "Select at least one file to revert." : null);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    Control table = this.fileTable.createControl(200, 400, null, parent);
    // The table is filled only after its control exists, accepting every entry of the change list.
    this.fileTable.refresh(this.parent, RepositoryFileEntryFilter.ACCEPT_ALL);
    return table;
  }

  @Override
  protected void onOk() {
    // Takes the selection snapshot before the base initialization runs. getSelection returns null
    // until onOk has run.
    this.selection = this.fileTable.buildSelection();
    super.onOk();
  }

  public RepositorySet getSelection() {
    return this.selection;
  }
}
