/*
 * Edits the keyboard shortcuts of the registered commands in a two-column SWT table backed by an
 * in-memory map from command key to accelerator. load fills the map from the dispatcher, or else
 * from each command's own accelerator, and copies it into a snapshot. Key presses in the read-only
 * field and the Remove button change only the map, through bind, which also redraws the shortcut
 * column. save writes to the dispatcher only the commands whose code now differs from the
 * snapshot. createControl must run before load, because load and bind use the table and the field
 * that it creates.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.AcceleratorKind;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The keyboard tab of the customize dialog: a table of the registered commands with their
 * shortcuts. A key combination pressed in the shortcut field binds it to the selected command,
 * taking it from any other command; Remove leaves the command without shortcut.
 */
final class KeyTableEditor {
  @NotNull
  private final ActionRegistry commands;
  /**
   * Holds the current shortcut of each command. A command without a shortcut has no entry rather
   * than a null value, so bindings.get returns null for it.
   */
  private final Map<ActionKey, Accelerator> bindings = new HashMap<ActionKey, Accelerator>();
  /** The shortcuts as loaded, to store only the changed ones. */
  private final Map<ActionKey, Accelerator> loaded = new HashMap<ActionKey, Accelerator>();
  private Table table;
  private Text shortcutField;

  private KeyTableEditor(@NotNull ActionRegistry commands) {
    this.commands = commands;
  }

  /**
   * The table lists the commands registered in the command table; the menu table and the window
   * are not needed for it.
   */
  @NotNull
  public static KeyTableEditor create(@NotNull ToolBarBuilderFactory menuTable, @NotNull ActionRegistry commands, @NotNull ActionContext context) {
    // The menu table and the context are not kept; only the command registry is.
    return new KeyTableEditor(commands);
  }

  @NotNull
  public String getTitle() {
    return "Keyboard";
  }

  public void createControl(@NotNull Composite parent) {
    parent.setLayout(new GridLayout(3, false));

    table = new Table(parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    new TableColumn(table, SWT.LEFT).setText("Command");
    new TableColumn(table, SWT.LEFT).setText("Shortcut");

    new Label(parent, SWT.NONE).setText("Shortcut:");
    shortcutField = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    shortcutField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button remove = new Button(parent, SWT.PUSH);
    remove.setText("Remove");

    // Shows the selected command's shortcut. formatShortcut gets null when that command has no
    // shortcut or when nothing is selected.
    table.addListener(SWT.Selection, event -> shortcutField.setText(ActionItem.formatShortcut(bindings.get(getSelectedKey()))));
    // Modifier keys alone wait for the key they modify.
    shortcutField.addListener(SWT.KeyDown, event -> {
      // Cancels every key as input, so the read-only field never receives typed text.
      event.doit = false;
      if ((event.keyCode & SWT.MODIFIER_MASK) == 0 && getSelectedKey() != null) {
        // Joins the held modifiers with the upper-cased key code, so Ctrl+s and Ctrl+S give the
        // same accelerator. bind then takes that code away from any other command that holds it.
        bind(getSelectedKey(), Accelerator.create(event.stateMask & SWT.MODIFIER_MASK | Character.toUpperCase(event.keyCode), AcceleratorKind.KEY));
      }
    });
    // Cancels traversal, so keys such as Tab neither move the focus nor close the dialog and
    // instead arrive at the KeyDown listener as shortcuts.
    shortcutField.addListener(SWT.Traverse, event -> event.doit = false);
    remove.addListener(SWT.Selection, event -> {
      if (getSelectedKey() != null) {
        bind(getSelectedKey(), null);
      }
    });
  }

  /**
   * Shows the shortcuts of the registered commands: the dispatcher's binding, else the command's own.
   */
  public void load(@NotNull ActionDispatcher dispatcher) {
    bindings.clear();
    table.removeAll();
    for (ActionItem item : commands.getItems()) {
      final ActionKey key = item.getKey();
      // A binding in the dispatcher wins over the command's default accelerator.
      final Accelerator accelerator = dispatcher.getAccelerator(key) != null ? dispatcher.getAccelerator(key) : item.getAccelerator();
      // A code of 0 counts as no shortcut, which matches codeOf and the empty accelerator that
      // save writes for a removed shortcut.
      if (accelerator != null && accelerator.getCode() != 0) {
        bindings.put(key, accelerator);
      }
      final TableItem row = new TableItem(table, SWT.NONE);
      // Each row carries its command key, which getSelectedKey and refreshShortcuts read back.
      row.setData(key);
      row.setText(0, item.getText() != null ? item.getText() : key.toString());
    }
    // The snapshot is taken after the map is filled, so save compares against exactly what was
    // shown.
    loaded.clear();
    loaded.putAll(bindings);
    refreshShortcuts();
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
  }

  /**
   * Writes the changed shortcuts into the dispatcher's bindings, a removed one as the empty
   * accelerator that removes the default, and applies them to the commands.
   */
  public void save(@NotNull ActionDispatcher dispatcher) {
    for (ActionItem item : commands.getItems()) {
      final Accelerator accelerator = bindings.get(item.getKey());
      // Compares only the codes, so a missing entry and a code of 0 count as equal and unchanged
      // shortcuts are not written. Example: a command loaded with Ctrl+S and then removed has
      // codes that differ, so the code-0 NONE accelerator is written for it.
      if (codeOf(accelerator) != codeOf(loaded.get(item.getKey()))) {
        dispatcher.setAccelerator(item.getKey(), accelerator != null ? accelerator : Accelerator.create(0, AcceleratorKind.NONE));
      }
      // Registers every command again, changed or not.
      dispatcher.register(item);
    }
  }

  private void bind(@NotNull ActionKey key, @Nullable Accelerator accelerator) {
    if (accelerator != null) {
      // Keeps each shortcut on at most one command: any command holding the same code loses its
      // entry before this key gets the accelerator.
      bindings.values().removeIf(bound -> bound.getCode() == accelerator.getCode());
      bindings.put(key, accelerator);
    } else {
      bindings.remove(key);
    }
    shortcutField.setText(ActionItem.formatShortcut(accelerator));
    refreshShortcuts();
  }

  private void refreshShortcuts() {
    for (TableItem row : table.getItems()) {
      row.setText(1, ActionItem.formatShortcut(bindings.get((ActionKey) row.getData())));
    }
  }

  /**
   * Maps a missing accelerator to 0, the same code as the empty accelerator.
   */
  private static int codeOf(@Nullable Accelerator accelerator) {
    return accelerator != null ? accelerator.getCode() : 0;
  }

  @Nullable
  private ActionKey getSelectedKey() {
    final TableItem[] selection = table.getSelection();
    // The table allows only single selection, so anything other than exactly one selected row
    // yields no key.
    return selection.length == 1 ? (ActionKey) selection[0].getData() : null;
  }
}
