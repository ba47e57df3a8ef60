/*
 * Holds the fixed title for a file dialog. FileChooserModel falls back to it when no title is
 * given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a file chooser's dialog shows: its title.
 */
public final class FileDialogSettings {

  private final String title;

  public FileDialogSettings(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }
}
