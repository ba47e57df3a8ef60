/*
 * Holds an immutable description of one open or save dialog, built through create or
 * createForSave. chooseFile turns it into an SWT FileDialog each time it is called and blocks
 * until the user closes it. Only a confirmed choice reaches the callback, as a File built from the
 * returned path.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a file chooser asks for a file: whether it opens or saves, the title of its dialog and the
 * kind of file it offers, if any. chooseFile shows the dialog and hands the chosen file on.
 */
public final class FileChooserModel {

  @Nullable
  private final FileTypeFilter filter;
  @Nullable
  private final FileDialogSettings settings;
  @Nullable
  private final String title;
  /**
   * true selects SWT.SAVE and turns on the overwrite confirmation. false selects SWT.OPEN.
   */
  private final boolean save;

  private FileChooserModel(@Nullable FileTypeFilter filter, @Nullable FileDialogSettings settings, @Nullable String title, boolean save) {
    this.filter = filter;
    this.settings = settings;
    this.title = title;
    this.save = save;
  }

  /** A chooser for an existing file. */
  @NotNull
  public static FileChooserModel create(@Nullable FileTypeFilter filter, @Nullable FileDialogSettings settings, @Nullable String title) {
    return new FileChooserModel(filter, settings, title, false);
  }

  /** A chooser for the file to save to, which asks before it overwrites one. */
  @NotNull
  public static FileChooserModel createForSave(@Nullable FileTypeFilter filter, @Nullable FileDialogSettings settings, @Nullable String title) {
    return new FileChooserModel(filter, settings, title, true);
  }

  /** The title of the dialog: the given one, else the settings' one. */
  @Nullable
  public String getTitle() {
    // With title "Export" and any settings, the result is "Export". With a null title and settings
    // titled "Open", it is "Open". With both null, it is null and the dialog keeps its default
    // title.
    return title != null ? title : settings != null ? settings.getTitle() : null;
  }

  /**
   * Shows the dialog on the context's window, starting at start when it is given, and hands the
   * chosen file to callback; nothing happens when the user cancels.
   */
  public void chooseFile(@Nullable File start, @NotNull ActionContext context, @NotNull CompletionHandler2<File> callback) {
    final Shell shell = context.getShell();
    final FileDialog dialog = new FileDialog(shell, save ? SWT.SAVE : SWT.OPEN);
    final String text = getTitle();
    if (text != null) {
      dialog.setText(text);
    }
    if (filter != null) {
      // Names and extensions are parallel arrays. The filter comes first and is preselected, and
      // the second entry, "*", lets any file be picked.
      dialog.setFilterNames(new String[]{filter.getName(), "All Files"});
      dialog.setFilterExtensions(new String[]{filter.getPattern(), "*"});
    }
    if (start != null) {
      // A path that does not exist is not a directory, so it is treated as a file. For
      // "/tmp/new.html" the dialog opens in /tmp with "new.html" filled in.
      final File directory = start.isDirectory() ? start : start.getParentFile();
      // A bare name such as "a.txt" has no parent, so only the file name is preset.
      if (directory != null) {
        dialog.setFilterPath(directory.getAbsolutePath());
      }
      if (!start.isDirectory()) {
        dialog.setFileName(start.getName());
      }
    }
    dialog.setOverwrite(save);
    // open blocks until the dialog closes and returns null on cancel.
    final String path = dialog.open();
    if (path != null) {
      callback.complete(new File(path));
    }
  }
}
