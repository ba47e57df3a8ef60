/*
 * Builds two labelled rows for a tool's command and arguments, loads them from a ToolCommand and
 * writes them back in applyTo. Arguments are parsed through a temporary ToolCommand with no
 * variables, so they split the same way a later run splits them and keep their placeholders as
 * written. As a CommitValidator, validate checks only the field that raised the event: the command
 * must not be empty, and the arguments must hold every required placeholder. setPlaceholders must
 * be called before initialize, or the Insert button gets no menu and stays disabled, also through
 * setEnabled.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command and arguments fields of an external tool's command line, each a row of label and
 * control for the caller's layout: the command with a button to browse for the executable, the
 * arguments with a button whose menu inserts the placeholders, such as ${leftFile}. The required
 * placeholders must all stand in the arguments.
 */
final class ToolCommandEditor implements CommitValidator {

  /**
   * NamedItem elements, cast wherever they are read, whose values the arguments must all contain.
   */
  @NotNull
  private final Set requiredOptions;
  @NotNull
  private final Row commandRow;
  @NotNull
  private final Row argumentsRow;
  @NotNull
  private final TextField commandField;
  @NotNull
  private final TextField argumentsField;
  @NotNull
  private final Button browseButton;
  @NotNull
  private final Button placeholderButton;
  /**
   * Filled by setPlaceholders; any element that is not a NamedItem fails the cast there.
   */
  private final List<NamedItem> placeholders = new ArrayList<NamedItem>();
  /**
   * Null until setPlaceholders; while it is null the Insert button stays disabled.
   */
  @Nullable
  private Shell menuShell;

  ToolCommandEditor(@NotNull Set requiredOptions, @NotNull String help, @NotNull ActionContext parentWindow, @NotNull Composite parent) {
    this.requiredOptions = requiredOptions;

    final Composite commandPanel = createPanel(parent);
    commandField = TextField.create(null, commandPanel);
    commandField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    commandField.getTextWidget().setToolTipText(help);
    browseButton = new Button(commandPanel, SWT.PUSH);
    browseButton.setText("Browse...");
    // The window is kept only as a fallback owner for the file dialog.
    browseButton.addListener(SWT.Selection, event -> browse(parentWindow));
    // The Row is created after the panel exists, so its label can be moved above the panel.
    commandRow = new Row("Command:", commandPanel, parent);

    final Composite argumentsPanel = createPanel(parent);
    argumentsField = TextField.create(null, argumentsPanel);
    argumentsField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    argumentsField.getTextWidget().setToolTipText(help);
    placeholderButton = new Button(argumentsPanel, SWT.PUSH);
    placeholderButton.setText("Insert");
    // The button gets no listener here; initialize adds the one that opens the menu.
    argumentsRow = new Row("Arguments:", argumentsPanel, parent);
  }

  /**
   * The placeholders that the Insert button offers, in this order; its menu opens on the shell.
   */
  public void setPlaceholders(@NotNull Shell shell, @NotNull List placeholders) {
    this.menuShell = shell;
    // The list is replaced, not merged with earlier placeholders.
    this.placeholders.clear();
    for (Object placeholder : placeholders) {
      this.placeholders.add((NamedItem)placeholder);
    }
  }

  /**
   * Builds the Insert button's menu from the placeholders, or disables the button where there are
   * none.
   */
  public void initialize() {
    placeholderButton.setEnabled(menuShell != null && !placeholders.isEmpty());
    if (menuShell == null || placeholders.isEmpty()) {
      return;
    }
    final Menu menu = new Menu(menuShell, SWT.POP_UP);
    for (final NamedItem placeholder : placeholders) {
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      // Each entry shows the placeholder's toString, then a tab, then the text that gets inserted.
      item.setText(placeholder + "\t" + placeholder.value());
      item.addListener(SWT.Selection, event -> insert(placeholder.value()));
    }
    placeholderButton.addListener(SWT.Selection, event -> {
      // The menu opens at the button's lower left corner, converted to display coordinates.
      menu.setLocation(placeholderButton.toDisplay(0, placeholderButton.getSize().y));
      menu.setVisible(true);
    });
  }

  @NotNull
  public Row getCommandRow() {
    return commandRow;
  }

  @NotNull
  public Row getArgumentsRow() {
    return argumentsRow;
  }

  public void setCommand(@NotNull ToolCommand command) {
    commandField.setText(command.getExecutable());
    argumentsField.setText(command.getArguments());
  }

  /**
   * Writes the fields into the command, after checking that the executable, with the variables of
   * the map replaced, names a file where it is an absolute path.
   */
  public void applyTo(@NotNull ToolCommand command, @NotNull Map variables) throws InvalidFileException {
    // An empty command is rejected before the executable is examined.
    final String executable = commandField.getNonEmptyValue();
    if (executable == null) {
      throw new InvalidFileException("Please enter the tool's command.");
    }
    final ToolCommand checked = new ToolCommand();
    checked.setExecutable(executable);
    // Only the executable is resolved here, because the temporary command has no arguments. For
    // example, "${toolDir}/diff" with toolDir set to "/opt" checks "/opt/diff". Relative names
    // pass unchecked.
    final File file = new File(checked.getArgs(variables)[0]);
    if (file.isAbsolute() && !file.isFile()) {
      throw new InvalidFileException("The executable '" + file + "' does not exist.");
    }
    // Both setters run only after every check has passed, so a failing check leaves the command
    // unchanged.
    command.setExecutable(executable);
    command.setArguments(argumentsField.getTextOrNull());
  }

  /**
   * The arguments, split at white space outside double quotes.
   */
  @NotNull
  public List getArguments() {
    final ToolCommand command = new ToolCommand();
    command.setArguments(argumentsField.getText());
    final List<String> commandLine = Arrays.asList(command.getArgs(Collections.emptyMap()));
    // Element 0 is the empty executable, which subList drops. For example, `-x "${leftFile}"`
    // gives ["", "-x", "${leftFile}"] and returns ["-x", "${leftFile}"] in a new modifiable list.
    return new ArrayList<String>(commandLine.subList(1, commandLine.size()));
  }

  /**
   * Checks that each required placeholder stands in the arguments and, where the allowed ones are
   * given, that no other placeholder does.
   */
  public void validateArguments(@NotNull List arguments, @NotNull Set required, @Nullable Set allowed) throws InvalidFileException {
    for (Object option : required) {
      final NamedItem placeholder = (NamedItem)option;
      // A substring match is enough, so "--in=${leftFile}" satisfies ${leftFile}.
      if (!contains(arguments, placeholder.value())) {
        throw new InvalidFileException("The arguments must contain the placeholder " + placeholder.value() + " for the " + placeholder + ".");
      }
    }
    if (allowed == null) {
      return;
    }
    for (Object argument : arguments) {
      final String text = argument.toString();
      // The search moves on from start + 2, so every "${" in an argument is checked. The value
      // runs up to and including the next "}", or to the end of the text when there is none. For
      // "a${x}b" the value is "${x}".
      for (int start = text.indexOf("${"); start >= 0; start = text.indexOf("${", start + 2)) {
        final int end = text.indexOf('}', start);
        final String value = end < 0 ? text.substring(start) : text.substring(start, end + 1);
        // A required placeholder counts as allowed even when the allowed set does not list it.
        if (!isListed(required, value) && !isListed(allowed, value)) {
          throw new InvalidFileException("The placeholder " + value + " is not known.");
        }
      }
    }
  }

  public void registerFields(@NotNull FieldBinder binder) {
    binder.bind(commandField, this);
    binder.bind(argumentsField, this);
  }

  public void addInputListener(@NotNull CommandListener listener) {
    commandField.addListener(listener);
    argumentsField.addListener(listener);
  }

  public void setEnabled(boolean enabled) {
    commandField.setEnabled(enabled);
    argumentsField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
    // Enabling the editor still leaves Insert disabled when there is no menu shell or no
    // placeholder.
    placeholderButton.setEnabled(enabled && menuShell != null && !placeholders.isEmpty());
    commandRow.getLabel().setEnabled(enabled);
    argumentsRow.getLabel().setEnabled(enabled);
  }

  /**
   * Only enabled fields are checked: a disabled editor stands for a command that is not used.
   */
  @Override
  public void validate(@NotNull CommandEvent event) throws InvalidFileException {
    // A disabled editor's fields are never checked, even when they are empty.
    if (!event.isEnabled()) {
      return;
    }
    // The event is compared by identity with each field, so only the field that raised it is
    // checked.
    if (event == commandField && commandField.getNonEmptyValue() == null) {
      throw new InvalidFileException("Please enter the tool's command.");
    }
    if (event == argumentsField) {
      // Passing null for the allowed set means unknown placeholders are not reported here.
      validateArguments(getArguments(), requiredOptions, null);
    }
  }

  private void browse(@NotNull ActionContext parentWindow) {
    final Shell shell = commandField.getControl().getShell();
    // Falls back to the parent window's shell when the field's control has none.
    final FileDialog dialog = new FileDialog(shell != null ? shell : parentWindow.getShell(), SWT.OPEN);
    dialog.setText("Select Tool");
    final String current = commandField.getTextOrNull();
    if (current != null) {
      // The dialog starts in the current command's folder. A bare name such as "diff" has a null
      // parent.
      dialog.setFilterPath(new File(current).getParent());
    }
    final String path = dialog.open();
    // A cancelled dialog returns null, which leaves the field as it was.
    if (path != null) {
      commandField.setText(path);
    }
  }

  private void insert(@NotNull String value) {
    final Text text = argumentsField.getTextWidget();
    final String before = text.getText();
    // A placeholder is set off from its neighbours by a space.
    final int at = text.getSelection().x;
    // A space is added only when the character before the caret is not white space. For example,
    // with the caret after "-x", " ${leftFile}" is inserted; at the start of the text or after a
    // space, the bare value is inserted. No space is ever added after the value.
    final String prefix = at > 0 && !Character.isWhitespace(before.charAt(at - 1)) ? " " : "";
    text.insert(prefix + value);
    // Focus returns to the field so typing continues after the inserted text.
    text.setFocus();
  }

  private static boolean contains(@NotNull List arguments, @NotNull String value) {
    for (Object argument : arguments) {
      if (argument.toString().contains(value)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isListed(@NotNull Set placeholders, @NotNull String value) {
    for (Object placeholder : placeholders) {
      if (((NamedItem)placeholder).value().equals(value)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static Composite createPanel(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    // Two columns hold the text field and its button. The zero margins keep the panel flush with
    // the other controls of the caller's layout.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    return panel;
  }

  /**
   * One row of the editor: the label and the control, both on the parent, for the caller's layout
   * to place.
   */
  static final class Row {
    @NotNull
    private final Label label;
    @NotNull
    private final Control control;

    Row(@NotNull String labelText, @NotNull Control control, @NotNull Composite parent) {
      // The label is created on the parent, not inside the panel, so the caller's layout places
      // the label and the panel side by side.
      label = new Label(parent, SWT.NONE);
      label.setText(labelText);
      // The label stands before its control in the parent's order.
      label.moveAbove(control);
      this.control = control;
    }

    @NotNull
    public Label getLabel() {
      return label;
    }

    @NotNull
    public Control getControl() {
      return control;
    }
  }
}
