/*
 * Dialog listing the files chosen for removal, with a checkbox for also deleting them locally. The
 * file panel reports changes to updateMessage, which sets an error while no file is selected. On
 * OK it copies the panel's selection and the checkbox into fields that ConfirmRemoveAction reads
 * later. On any close it saves the checkbox under a settings key.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.ValueListener;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;

final class RemoveFilesDialog2 extends AbstractDialog implements ValueListener {
  private final ChangeList selection;
  private final FileSelectionPanel fileTable;
  private final ActionCallback settings;
  /**
   * selectedFiles and deleteLocalFiles stay null and false until onOk fills them.
   */
  private RepositorySet selectedFiles;
  private CheckBox deleteLocalCheckBox;
  private boolean deleteLocalFiles;

  public RemoveFilesDialog2(ChangeList selection, WindowSettings windowSettings, ActionCallback settings, ActionContext actionContext) {
    super(268437616, "Remove files from the repository", "Select the files you want to remove from the repository or working directory.", HgPluginBase.getDialogIcon(), actionContext);
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (windowSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.selection = selection;
    this.settings = settings;
    this.fileTable = new FileSelectionPanel(ChangeEntryPresenter.INSTANCE);
    this.fileTable.setListener(panel -> updateMessage((FileSelectionPanel) panel));
    this.setTitle(RemoveStrings.getRemoveTitle());
    this.getOkButton().setText(RemoveStrings.getRemoveActionLabel());
    // The size comes from window settings under hg.remove, with 480 by 370 when nothing is stored.
    this.setSize(windowSettings.getSize("hg.remove", 480, 370));
  }

  public void updateMessage(FileSelectionPanel panel) {
    // A null error clears any earlier message once at least one file is selected.
    String s = panel.isEmpty() ? "Select at least one file to remove from the repository." : null;
    this.setError(s);
  }

  @Override
  protected Control createControl(Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite content = WindowSupport.createComposite(composite);
    Control control = this.fileTable.createControl(200, 400, null, content);
    this.deleteLocalCheckBox = new CheckBox(RemoveStrings.getDeleteLocalFilesTitle(), content);
    this.fileTable.refresh(this.selection, RepositoryFileEntryFilter.ACCEPT_ALL);
    // When any file is MISSING, the checkbox is unchecked and disabled, and closing the dialog
    // then saves false as the preference.
    if (this.selection.containsAny(Collections.singleton(FileStatusType.MISSING))) {
      this.deleteLocalCheckBox.setEnabled(false);
      this.deleteLocalCheckBox.setSelected(false);
    }
    else {
      this.deleteLocalCheckBox.setEnabled(true);
      // Otherwise the last saved choice is restored, defaulting to unchecked.
      this.deleteLocalCheckBox.setSelected(this.settings.getBoolean("hg.remove.deleteLocalFile", false));
    }
    this.fileTable.setListener(panel -> updateMessage((FileSelectionPanel) panel));
    // Called once directly so that the error shows before the user changes anything.
    this.updateMessage(this.fileTable);
    this.deleteLocalCheckBox.addListener(this.listener);
    GridLayoutHelper layout = GridLayoutHelper.create(content);
    layout.addFillRow();
    layout.addGapRow();
    layout.addRow();
    layout.addFillColumn();
    layout.add(control, 0, 0);
    layout.add(this.deleteLocalCheckBox, 2, 0);
    return content;
  }

  @Override
  protected void onOk() {
    // The values are copied before super.onOk, so the getters hold them for ConfirmRemoveAction.
    this.selectedFiles = this.fileTable.buildSelection();
    this.deleteLocalFiles = this.deleteLocalCheckBox.isSelected();
    super.onOk();
  }

  @Override
  protected void onClose(int i) {
    // Saved on every close, including cancel, so the checkbox state carries over to the next
    // dialog.
    this.settings.setBoolean("hg.remove.deleteLocalFile", this.deleteLocalCheckBox.isSelected());
    super.onClose(i);
  }

  public RepositorySet getSelectedFiles() {
    return this.selectedFiles;
  }

  public boolean isDeleteLocalFiles() {
    return this.deleteLocalFiles;
  }

  @Override
  public void valueChanged(Object o) {
    // The value passed in must be the file panel, because it is cast.
    this.updateMessage((FileSelectionPanel) o);
  }
}
