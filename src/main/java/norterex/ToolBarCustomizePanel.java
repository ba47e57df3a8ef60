/*
 * Shows a check table with one row per registered command whose key is offered, and syncs it with
 * a ToolBarBinder. load reads each key's visibility into the check marks, and save writes the
 * marks back. createControl must run before load or save, because both use the table it creates.
 * Each row keeps its ActionKey as data, so save finds the key without matching on text.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The tool bar tab of the customize dialog: the commands of the menu, each checked where the tool
 * bar shows it. Checking a command that the tool bar does not hold yet adds it at the end.
 */
final class ToolBarCustomizePanel {
  @NotNull
  private final ActionRegistry commands;
  /**
   * Null until createControl runs.
   */
  private Table table;

  ToolBarCustomizePanel(@NotNull ActionRegistry commands) {
    this.commands = commands;
  }

  @NotNull
  public String getTitle() {
    return "Tool Bar";
  }

  public void createControl(@NotNull Composite parent) {
    parent.setLayout(new GridLayout(1, false));
    table = new Table(parent, SWT.BORDER | SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  }

  /**
   * Lists the registered commands whose keys are offered, in the order they were registered.
   */
  public void load(@NotNull ToolBarBinder toolBar, @NotNull Set keys) {
    table.removeAll();
    for (ActionItem item : commands.getItems()) {
      final ActionKey key = item.getKey();
      // Keys outside the offered set get no row, so save never changes them.
      if (!keys.contains(key)) {
        continue;
      }
      final int index = toolBar.indexOf(key);
      final TableItem row = new TableItem(table, SWT.NONE);
      row.setData(key);
      // Falls back to the key's toString when the action has no text.
      row.setText(item.getText() != null ? item.getText() : key.toString());
      // A key absent from the bar has index -1 and starts unchecked.
      row.setChecked(index >= 0 && toolBar.isVisibleAt(index));
    }
  }

  /**
   * Shows the checked commands in the tool bar's layout and hides the others.
   */
  public void save(@NotNull ToolBarBinder toolBar) {
    for (TableItem row : table.getItems()) {
      final ActionKey key = (ActionKey) row.getData();
      final int index = toolBar.indexOf(key);
      // A key already in the layout only changes visibility: unchecking hides it and does not
      // remove it. A key that is absent and unchecked is left alone.
      if (index >= 0) {
        toolBar.setVisibleAt(index, row.getChecked());
      } else if (row.getChecked()) {
        toolBar.addAction(key);
      }
    }
  }
}
