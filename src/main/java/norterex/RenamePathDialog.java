/*
 * Rename dialog for a path. The name field starts with the current path and preselects only the
 * file name without its extension. performRename rejects a new path that is null, unchanged or not
 * a valid path.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RenamePathDialog extends RenameDialog2 {
  public RenamePathDialog(String resourcePath, String entityName, ActionContext actionContext) {
    super(resourcePath, "Rename", "Rename the " + entityName, "Enter the new path and name of the " + entityName + ".", actionContext);
  }

  @Override
  protected TextField createNameField(String label, Composite parent) {
    TextField field = TextField.create("Path", parent);
    field.setWidthInChars(30);
    field.setText(label);

    int lastSlash = label.lastIndexOf('/');
    int lastDot = label.lastIndexOf('.');
    int start = lastSlash + 1;
    // For 'src/a/Foo.java', lastSlash is 5, start is 6 and lastDot is 9, so 'Foo' is selected. For
    // 'src/.hidden', the dot sits at start rather than after it, so the selection runs to the end.
    int end = lastDot > start ? lastDot : label.length();

    field.select(start, end);
    return field;
  }

  protected void performRename(String newPath, @NotNull String oldPath) throws InvalidFileException {
    if (newPath == null || oldPath.equals(newPath)) {
      throw new InvalidFileException();
    } else if (!FilePath.isValid(newPath)) {
      throw new InvalidFileException("No valid path specified.");
    }
  }
}
