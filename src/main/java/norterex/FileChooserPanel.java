/*
 * Builds a path field and a Browse button side by side in one parent and ties them together. The
 * text field is the only store of the chosen path: getFile reads it each time, and a choice from
 * the dialog is written back through setFile. Browsing starts the dialog at the path currently
 * entered, so a user who types first and then browses lands near what was typed. Enabling, focus,
 * change listeners and mnemonics are passed on to the two controls.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a file path with a "Browse..." button that asks for the file in the
 * dialog its {@link FileChooserModel} describes. Both are created in the given parent, where the
 * caller places them.
 */
public final class FileChooserPanel {

  @NotNull
  private final TextField textField;
  @NotNull
  private final Button browseButton;
  @NotNull
  private final FileChooserModel model;
  @NotNull
  private final ActionContext context;

  private FileChooserPanel(@NotNull TextField textField, @NotNull Button browseButton, @NotNull FileChooserModel model, @NotNull ActionContext context) {
    this.textField = textField;
    this.browseButton = browseButton;
    this.model = model;
    this.context = context;
  }

  @NotNull
  public static FileChooserPanel create(@Nullable String label, @NotNull FileChooserModel model, @NotNull ActionContext context, @NotNull Composite parent) {
    // The field is created before the button, so the button follows it in the parent's layout
    // order.
    final TextField field = TextField.create(label, parent);
    final Button button = new Button(parent, SWT.PUSH);
    button.setText("Browse...");
    final FileChooserPanel chooser = new FileChooserPanel(field, button, model, context);
    // The listener refers to the panel built just above. That is why the panel is created before
    // the listener is added.
    button.addListener(SWT.Selection, event -> chooser.browse());
    return chooser;
  }

  /** The field holding the path; listeners and validators get it as the event. */
  @NotNull
  public TextField getTextField() {
    return textField;
  }

  @NotNull
  public Button getBrowseButton() {
    return browseButton;
  }

  /** The control of the path field, to focus or to tie an error to. */
  @NotNull
  public Control getControl() {
    return textField.getControl();
  }

  /** The entered path as a file, or null when nothing was entered. */
  @Nullable
  public File getFile() {
    final String path = textField.getNonEmptyValue();
    // No check that the file exists. Any non-empty text gives a File.
    return path != null ? new File(path) : null;
  }

  /** Shows the file's path, or empties the field for null. */
  public void setFile(@Nullable File file) {
    // Always writes an absolute path, so a file picked in the dialog shows in full.
    textField.setText(file != null ? file.getAbsolutePath() : null);
  }

  public boolean isEmpty() {
    // Only emptiness counts here. A path to a missing file is still not empty.
    return getFile() == null;
  }

  /** Shows the entered path again in its absolute form. */
  public void refresh() {
    // A relative entry such as "repo" is resolved against the process's working directory. An
    // empty field stays as it is.
    final File file = getFile();
    if (file != null) {
      // setFile fires the field's change listeners with the new text.
      setFile(file.getAbsoluteFile());
    }
  }

  public void setFocus() {
    textField.setFocus();
  }

  public void setEnabled(boolean enabled) {
    textField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }

  /** Adds a listener that is told each time the path changes. */
  public void addChangeListener(@NotNull CommandListener listener) {
    textField.addListener(listener);
  }

  /** Lets filter give the field's label and the button their mnemonics with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    textField.addFilter(filter);
    filter.register(browseButton);
  }

  private void browse() {
    // A choice goes through setFile, so it replaces the typed text and notifies the change
    // listeners. A cancel leaves the field unchanged.
    model.chooseFile(getFile(), context, this::setFile);
  }
}
