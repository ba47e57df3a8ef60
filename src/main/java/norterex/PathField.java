/*
 * Couples a TextField with a Browse button whose listener opens an SWT DirectoryDialog or
 * FileDialog, chosen by the directory flag, on the context's shell. The current text sets where
 * the chooser starts. A chosen path is written back through setDirectory as an absolute path, and
 * a cancelled chooser leaves the field as it was.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a local path with a button that picks the path in the system's
 * directory (or file) chooser; the caller places both.
 */
public final class PathField {

  @NotNull
  private final TextField textField;
  @NotNull
  private final Button browseButton;
  /**
   * True opens a DirectoryDialog, false a FileDialog; fixed at creation.
   */
  private final boolean directory;
  /**
   * Used as the message of the directory chooser but as the title of the file chooser.
   */
  @Nullable
  private final String hint;
  @NotNull
  private final ActionContext context;

  private PathField(@NotNull TextField textField, @NotNull Button browseButton, boolean directory, @Nullable String hint, @NotNull ActionContext context) {
    this.textField = textField;
    this.browseButton = browseButton;
    this.directory = directory;
    this.hint = hint;
    this.context = context;
  }

  /**
   * @param directory whether a directory is chosen, else a file
   * @param hint      the message of the chooser
   */
  @NotNull
  public static PathField create(@Nullable String label, boolean directory, @Nullable String hint, @NotNull ActionContext context, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText("Browse...");
    final PathField field = new PathField(TextField.create(label, parent), button, directory, hint, context);
    // The lambda captures the finished field, so browse runs on that instance; a click can only
    // arrive after create has returned.
    button.addListener(SWT.Selection, event -> field.browse());
    return field;
  }

  @NotNull
  public TextField getTextField() {
    return textField;
  }

  @NotNull
  public Button getBrowseButton() {
    return browseButton;
  }

  /** The entered path as a file, or null when nothing was entered. */
  @Nullable
  public File getDirectory() {
    final String text = textField.getText();
    // Blank or whitespace-only text gives null, otherwise the trimmed text, so " /tmp " becomes
    // /tmp. In file mode this is a file, not a directory.
    return text == null || text.trim().isEmpty() ? null : new File(text.trim());
  }

  public void setDirectory(@Nullable File file) {
    textField.setText(file != null ? file.getAbsolutePath() : null);
  }

  /** Adds a listener that is told each time the path changes. */
  public void addListener(@NotNull CommandListener listener) {
    textField.addListener(listener);
  }

  /** Lets filter enable and disable the field and its button with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    filter.register(textField.getControl());
    filter.register(browseButton);
  }

  private void browse() {
    final File current = getDirectory();
    final String chosen;
    if (directory) {
      final DirectoryDialog dialog = new DirectoryDialog(context.getShell());
      if (hint != null) {
        dialog.setMessage(hint);
      }
      if (current != null) {
        dialog.setFilterPath(current.getAbsolutePath());
      }
      chosen = dialog.open();
    } else {
      final FileDialog dialog = new FileDialog(context.getShell(), SWT.OPEN);
      if (hint != null) {
        dialog.setText(hint);
      }
      if (current != null) {
        // File mode opens the chooser in the entry's parent directory, with its name preselected.
        dialog.setFilterPath(current.getParent());
        dialog.setFileName(current.getName());
      }
      chosen = dialog.open();
    }
    // open returns null on cancel, so only an accepted choice replaces the field's text.
    if (chosen != null) {
      setDirectory(new File(chosen));
    }
  }
}
