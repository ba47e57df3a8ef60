/*
 * Edits one tool entry held as a String array of name, command, arguments and file pattern, at
 * indexes 0 to 3. createControl must run before loadOptions, because loadOptions copies the array
 * into the fields it creates. saveOptions hands a new array to the completion handler and never
 * changes the entry it loaded. Only the name field is validated, through its own error; the
 * command, arguments and pattern are taken as they stand.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for one external tool of the tools menu, with the fields {@link ExternalTool#create}
 * and its setters take: the name, the command, its arguments and the pattern of the files it opens.
 * The entry is these four texts in this order.
 */
final class ToolEditorDialog extends EntryEditorDialog {

  /**
   * All four fields stay null until createControl runs.
   */
  private TextField nameField;
  private TextField commandField;
  private TextField argumentsField;
  private TextField patternField;

  ToolEditorDialog(@NotNull String title, @NotNull ActionContext context) {
    super(title, "Define the tool's name, the command it runs with its arguments (e.g. ${filePath} or ${branch}) and the files it opens (e.g. *.txt).", "OK", context);
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite container = WindowSupport.createComposite(parent);
    nameField = new TextField("Name", true, container);
    commandField = TextField.create("Command", container);
    argumentsField = TextField.create("Arguments", container);
    patternField = TextField.create(FilePatternTexts.getFilePatternLabel(), container);
    // a named mistake is cleared, and OK enabled again, once the name is edited
    nameField.addListener(event -> setError(null));
    // A single fill column puts each field on its own row, stretched horizontally only.
    final GridLayoutHelper layout = GridLayoutHelper.create(container);
    layout.addFillColumn();
    for (TextField field : new TextField[] {nameField, commandField, argumentsField, patternField}) {
      layout.place(field, layout.addRow(), 0, true, false, true, false);
    }
    return container;
  }

  @Override
  protected void validateMergeTool() throws InvalidFileException {
    // The name field's own error message becomes the dialog's error, and no other field is checked
    // here.
    if (nameField.getError() != null) {
      throw new InvalidFileException(nameField.getError());
    }
  }

  @Override
  protected void resetPattern() {
    nameField.setFocus();
  }

  @Override
  protected void loadOptions(Object entry) {
    // The entry must hold at least four strings, or the indexing below throws.
    final String[] tool = (String[]) entry;
    nameField.setText(tool[0]);
    commandField.setText(tool[1]);
    argumentsField.setText(tool[2]);
    patternField.setText(tool[3]);
  }

  @Override
  protected void saveOptions(Object entry, CompletionHandler2 sink) {
    // The order here matches the indexes loadOptions reads. Command and arguments are passed as
    // raw text, while name and pattern go through their fields' own accessors.
    sink.complete(new String[] {nameField.getNonEmptyValue(), commandField.getText(), argumentsField.getText(), patternField.getTextOrNull()});
  }
}
