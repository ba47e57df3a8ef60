/*
 * Edits an ordered list of file-pattern rules in an SWT table with a column of buttons beside it,
 * and keeps its own copy of the list, which loadConfig fills from the settings and saveConfig
 * writes back. createControl builds the widgets through createControls, which subclasses may
 * extend. Every change to the list goes through refreshTable, which rebuilds all rows, restores a
 * selection and updates the buttons. Adding and editing open a MergeToolRuleEditor whose callback
 * stores the returned rule, while removing and moving change the list directly. The list can be
 * loaded before the controls exist, because refreshTable does nothing until the table is built.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings page of the external merge tools chosen by file pattern: the rules in their order, the
 * first whose pattern matches a file applying to it, each with the built-in tool or an external
 * command. Rules are added and edited in a {@link MergeToolRuleEditor}, removed and moved; the
 * page keeps its own list until the settings are saved.
 */
public class ExternalToolPage implements SettingsPage {

  /**
   * Total pixel width of the table, which the two columns share.
   */
  private final int width;
  /**
   * Passed on to every rule editor the page opens.
   */
  private final boolean withBaseFile;
  @NotNull
  private final ActionContext context;
  /**
   * The page's own copy of the rules; the table rows mirror it index for index, so a selection
   * index is also a list index.
   */
  private final List<FileRule> rules = new ArrayList<>();
  private Table table;
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  private Button upButton;
  private Button downButton;

  /**
   * @param width        the width of the rule list
   * @param withBaseFile whether the tools also get the base file of a conflict
   */
  public ExternalToolPage(int width, boolean withBaseFile, @NotNull ActionContext context) {
    this.width = width;
    this.withBaseFile = withBaseFile;
    this.context = context;
  }

  @Override
  public String getTitle() {
    return "Conflict Solvers";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite container = WindowSupport.createComposite(parent);
    createControls(container, GridLayoutHelper.create(container));
    return container;
  }

  /**
   * Creates the rule list with its buttons in the first row of the layout; subclasses add their
   * own rows below it.
   */
  protected void createControls(@NotNull Composite container, @NotNull GridLayoutHelper layout) {
    table = new Table(container, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    final TableColumn patternColumn = new TableColumn(table, SWT.LEFT);
    patternColumn.setText("File Pattern");
    // The pattern column gets a third of the width, rounded down.
    patternColumn.setWidth(width / 3);
    final TableColumn toolColumn = new TableColumn(table, SWT.LEFT);
    toolColumn.setText("Conflict Solver");
    // Subtracting width / 3 rather than computing 2 * width / 3 gives this column the rounding
    // remainder, so the two always add up to width; for 400 they are 133 and 267.
    toolColumn.setWidth(width - width / 3);
    table.addListener(SWT.Selection, e -> updateButtons());
    table.addListener(SWT.DefaultSelection, e -> editSelected());

    final Composite buttons = new Composite(container, SWT.NONE);
    final GridLayout buttonLayout = new GridLayout(1, true);
    buttonLayout.marginWidth = 0;
    buttonLayout.marginHeight = 0;
    buttons.setLayout(buttonLayout);
    addButton = createButton(buttons, "Add...", this::addRule);
    editButton = createButton(buttons, "Edit...", this::editSelected);
    removeButton = createButton(buttons, "Remove", this::removeSelected);
    upButton = createButton(buttons, "Move Up", () -> moveSelected(-1));
    downButton = createButton(buttons, "Move Down", () -> moveSelected(1));

    // The columns are the stretching table column, a gap and the buttons column, which is why the
    // buttons go in at index 2.
    layout.addFillColumn();
    layout.addGapColumn();
    layout.addColumn();
    final int row = layout.addFillRow();
    layout.add(table, row, 0, true, false, true, true);
    layout.add(buttons, row, 2, false, true, false, false);
    // Shows whatever loadConfig put in the list before the controls were built, with no row
    // selected.
    refreshTable(-1);
  }

  /**
   * Lets the filter enable and disable the page's controls with the others of the settings.
   */
  public void setupFields(@NotNull AccountFilter filter) {
    filter.register(table);
    filter.register(addButton);
    filter.register(editButton);
    filter.register(removeButton);
    filter.register(upButton);
    filter.register(downButton);
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    setupFields(filter);
  }

  /**
   * Replaces the page's list with the settings' rules; each raw element is cast to FileRule, so an
   * element of another type throws ClassCastException here.
   */
  public void loadConfig(@NotNull AbstractSettings settings) {
    rules.clear();
    for (Object rule : settings.getRules()) {
      rules.add((FileRule)rule);
    }
    refreshTable(-1);
  }

  /**
   * Writes into the settings' own list in place, so it ends up holding exactly the page's rules in
   * the page's order.
   */
  public void saveConfig(@NotNull AbstractSettings settings) {
    final List settingsRules = settings.getRules();
    settingsRules.clear();
    settingsRules.addAll(rules);
  }

  @NotNull
  private static Button createButton(@NotNull Composite parent, @NotNull String text, @NotNull Runnable action) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addListener(SWT.Selection, e -> action.run());
    return button;
  }

  private void addRule() {
    // A new rule goes to the end of the list, where it has the lowest priority, and is selected.
    openEditor("Add Conflict Solver", null, rule -> {
      rules.add(rule);
      refreshTable(rules.size() - 1);
    });
  }

  private void editSelected() {
    final int index = table.getSelectionIndex();
    if (index < 0) {
      return;
    }
    // The editor is prefilled with the current rule, and the callback captured index when the
    // editor opened, so the rule replaced is the one that was selected then.
    openEditor("Edit Conflict Solver", rules.get(index), rule -> {
      rules.set(index, rule);
      refreshTable(index);
    });
  }

  private void openEditor(@NotNull String title, @Nullable FileRule rule, @NotNull CompletionHandler2<FileRule> sink) {
    // The last editor flag is false exactly when this page is a ConflictSolverPage.
    new MergeToolRuleEditor(title, "OK", withBaseFile, !(this instanceof ConflictSolverPage), context).open(rule, sink);
  }

  private void removeSelected() {
    final int index = table.getSelectionIndex();
    if (index >= 0) {
      rules.remove(index);
      // Keeps the selection at the same position, or on the new last row: removing index 2 of
      // three rules selects min(2, 1) = 1, and removing the only rule gives -1, which selects
      // nothing.
      refreshTable(Math.min(index, rules.size() - 1));
    }
  }

  /** Moves the selected rule by the offset, which changes which rule a file gets first. */
  private void moveSelected(int offset) {
    final int index = table.getSelectionIndex();
    final int target = index + offset;
    // Does nothing when no row is selected or the move would leave the list: moving index 0 up
    // gives target -1, and moving the last rule down gives rules.size().
    if (index < 0 || target < 0 || target >= rules.size()) {
      return;
    }
    // The rule is removed first, which shifts the later rules down by one, so inserting at target
    // puts it exactly one place away; moving index 1 down leaves the old index 2 at 1 and inserts
    // the rule at 2.
    rules.add(target, rules.remove(index));
    refreshTable(target);
  }

  private void refreshTable(int selection) {
    // loadConfig can call this before the controls are built or after they are disposed; the list
    // stays correct, and the table is filled once it is built.
    if (table == null || table.isDisposed()) {
      return;
    }
    // All rows are rebuilt from the list, so they cannot drift out of step with it.
    table.removeAll();
    for (FileRule rule : rules) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setText(0, rule.getFilePattern());
      item.setText(1, rule.isUseExternal() ? "External merge tool" : MergeToolOptionTexts.getDefaultOptionLabel());
    }
    // A negative selection leaves no row selected, because removeAll cleared the old one.
    if (selection >= 0) {
      table.select(selection);
    }
    updateButtons();
  }

  private void updateButtons() {
    final int index = table.getSelectionIndex();
    editButton.setEnabled(index >= 0);
    removeButton.setEnabled(index >= 0);
    // Up needs a row above and Down a row below, the same bounds that moveSelected checks.
    upButton.setEnabled(index > 0);
    downButton.setEnabled(index >= 0 && index < rules.size() - 1);
  }
}
