/*
 * Chooses one NamedRemotePath from a PathConfig. With several entries it builds a combo box and
 * preselects a default entry. With one entry it fixes that entry and creates no control.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ItemSelector {
  private final BranchComboBox comboBox;
  private final NamedRemotePath single;

  public ItemSelector(String s, PathConfig config, Composite composite, boolean preferPush) {
    NamedRemotePath entry = null;
    // The config must hold at least one entry, because the single-entry branch reads index 0.
    List list = config.getEntries();
    if (list.size() > 1) {
      this.comboBox = new ItemComboBox(this, s, composite);
      this.comboBox.setItems(list);
      // With preferPush the push default wins. Otherwise, or when no push default exists, the
      // general default is used, and with neither nothing is preselected.
      if (preferPush) {
        entry = config.getDefaultPush();
      }
      if (entry== null) {
        entry = config.getDefault();
      }
      if (entry != null) {
        this.comboBox.select(entry);
      }
      this.single = null;
    }
    else {
      this.comboBox = null;
      this.single = (NamedRemotePath) list.get(0);
    }
  }

  /**
   * Returns null when there is only one entry, so callers must cope with having no control to
   * place.
   */
  public Control getPanel() {
    return this.comboBox != null ? this.comboBox.getControl() : null;
  }

  public void setSelected(NamedRemotePath entry) {
    if (this.comboBox == null) {
      Preconditions.checkArgument(this.single == entry);
      return;
    }
    Preconditions.checkArgument(this.comboBox.getItems().contains(entry));
    this.comboBox.select(entry);
  }

  public NamedRemotePath getSelected() {
    return this.comboBox != null ? (NamedRemotePath) this.comboBox.getSelectedItem() : this.single;
  }

  public void addChangeListener(CommandListener listener) {
    if (this.comboBox != null) {
      this.comboBox.addListener(listener);
    }
  }
}
