/*
 * Table-based editor over two parallel lists that always share indices: the loaded ExternalTool
 * objects and their editable string fields. load fills both lists from the settings. The buttons
 * and double-click change them through the tool dialog, and store writes them back as a new list.
 * refreshTable rebuilds every row after each change, and its command column needs the variables
 * that load captures.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences panel of the external tools of the tools menu, in menu order: each with its name
 * and the command line it runs, the variables of the tools' environment (such as the Git
 * location) filled in. Separators show as a line. Tools are added, edited and removed in a
 * {@link ToolEditorDialog}; the panel keeps its own list until the settings are saved.
 */
final class ProxyPanel implements SettingsPage {
  /**
   * Row text shown for separators.
   */
  private static final String SEPARATOR = "\u2014\u2014\u2014";

  private final int width;
  @NotNull
  private final ActionContext context;
  /** The tools as loaded, in menu order; null for a tool added here. */
  private final List<ExternalTool> tools = new ArrayList<>();
  /** Each tool's name, command, arguments and file pattern as edited here; null for a separator. */
  private final List<String[]> fields = new ArrayList<>();
  /**
   * Variables from the settings' mode, captured by load and passed to getArgs when command lines
   * are shown.
   */
  private Map variables;
  private Table table;
  private Button addButton;
  private Button editButton;
  private Button removeButton;

  /**
   * @param width   the width of the tool list
   * @param context the preferences dialog's context, above which the tool dialog opens
   */
  ProxyPanel(int width, @NotNull ActionContext context) {
    this.width = width;
    this.context = context;
  }

  @Override
  public String getTitle() {
    return "Tools";
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    table = new Table(panel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    final TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
    nameColumn.setText("Tool");
    // The name column gets a third of the width and the command column gets the rest. For example,
    // a width of 600 gives 200 and 400, and subtracting the integer third keeps the sum exact.
    nameColumn.setWidth(width / 3);
    final TableColumn commandColumn = new TableColumn(table, SWT.LEFT);
    commandColumn.setText("Command");
    commandColumn.setWidth(width - width / 3);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = width;
    data.heightHint = table.getItemHeight() * 6;
    table.setLayoutData(data);
    // Double-click or Enter on a row opens it like the Edit button.
    table.addListener(SWT.DefaultSelection, e -> editSelected());

    final Composite buttons = new Composite(panel, SWT.NONE);
    buttons.setLayout(new RowLayout());
    // Index -1 tells openEditor to append a new tool.
    addButton = createButton(buttons, "Add...", () -> openEditor("Add Tool", null, -1));
    editButton = createButton(buttons, "Edit...", this::editSelected);
    removeButton = createButton(buttons, "Remove", this::removeSelected);
    return panel;
  }

  @NotNull
  private static Button createButton(@NotNull Composite parent, @NotNull String text, @NotNull Runnable action) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.addListener(SWT.Selection, e -> action.run());
    return button;
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    // Only registers the list and the buttons with the filter; the tool data itself is written by
    // store.
    filter.register(table);
    filter.register(addButton);
    filter.register(editButton);
    filter.register(removeButton);
  }

  /**
   * Lists the tools; their environment must be set on the settings first, since the command lines
   * are shown with its variables filled in.
   */
  public void load(@NotNull ToolSettings settings) {
    variables = settings.getMode().getVariables();
    tools.clear();
    fields.clear();
    for (ExternalTool tool : settings.getTools()) {
      tools.add(tool);
      // Non-tool entries get a null field array, which marks them as separators; a null tool name
      // becomes an empty string.
      fields.add(tool.isTool() ? new String[] {Strings.nullToEmpty(tool.getName()), tool.getCommand().getExecutable(), tool.getCommand().getArguments(), tool.getFilePattern()} : null);
    }
    refreshTable(-1);
  }

  /** Puts the tools as edited into the settings, in the panel's order. */
  public void store(@NotNull ToolSettings settings) {
    final List<ExternalTool> result = new ArrayList<>();
    for (int i = 0; i < tools.size(); i++) {
      final String[] tool = fields.get(i);
      ExternalTool stored = tools.get(i);
      // Three cases: a row added here builds a new tool from its fields, a loaded tool is updated
      // in place, and a separator (null fields) is passed through unchanged.
      if (tool != null && stored == null) {
        stored = ExternalTool.create(tool[0], tool[1], tool[2]);
        // a new tool needs a selected file only where its arguments name one
        stored.setRequiresSelection(stored.hasFiles());
      }
      else if (tool != null) {
        stored.setLabel(tool[0]);
        stored.getCommand().setExecutable(tool[1]);
        stored.getCommand().setArguments(tool[2]);
      }
      // New and edited tools both get their file pattern, which is why this step sits outside the
      // branches above.
      if (tool != null) {
        stored.setFilePattern(tool[3]);
      }
      result.add(stored);
    }
    // The settings' list is replaced only after the whole result is built.
    settings.getTools().clear();
    settings.getTools().addAll(result);
  }

  private void editSelected() {
    final int index = table.getSelectionIndex();
    // Nothing happens without a selection (-1) or on a separator row, since a separator has no
    // fields to edit.
    if (index >= 0 && fields.get(index) != null) {
      openEditor("Edit Tool", fields.get(index), index);
    }
  }

  /** Opens the tool dialog on the fields, and puts the result at the index, or adds it for -1. */
  private void openEditor(@NotNull String title, String[] tool, int index) {
    new ToolEditorDialog(title, context).open(tool, result -> {
      // Runs when the dialog hands back a result. A null tool is added next to the new fields so
      // both lists stay the same length, and the new last row is selected.
      if (index < 0) {
        tools.add(null);
        fields.add((String[]) result);
      }
      else {
        fields.set(index, (String[]) result);
      }
      refreshTable(index < 0 ? fields.size() - 1 : index);
    });
  }

  private void removeSelected() {
    final int index = table.getSelectionIndex();
    if (index >= 0) {
      tools.remove(index);
      fields.remove(index);
      // Selects the row that moved into place, or the new last row. For example, removing index 2
      // of 3 selects 1, while removing the only row gives -1 and no selection.
      refreshTable(Math.min(index, fields.size() - 1));
    }
  }

  private void refreshTable(int selection) {
    table.removeAll();
    for (int i = 0; i < fields.size(); i++) {
      final TableItem item = new TableItem(table, SWT.NONE);
      final String[] tool = fields.get(i);
      if (tool == null) {
        item.setText(0, SEPARATOR);
        continue;
      }
      // Rows added here count as enabled; only a loaded, disabled tool gets the suffix.
      item.setText(0, tools.get(i) == null || tools.get(i).isEnabled() ? tool[0] : tool[0] + " (disabled)");
      // A throwaway ExternalTool is built from the edited fields, so the shown command reflects
      // unsaved edits with the variables filled in.
      item.setText(1, String.join(" ", ExternalTool.create(tool[0], tool[1], tool[2]).getCommand().getArgs(variables)));
    }
    if (selection >= 0) {
      table.select(selection);
      table.showSelection();
    }
  }
}
