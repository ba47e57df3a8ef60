/*
 * Contract for a local changes window: the repository root and the location identify what is
 * shown, setVisible toggles the window, and refresh asks it to update.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A window that shows the local changes below one location of a repository.
 */
public interface ChangesView {
  /** The root of the repository whose changes are shown. */
  @NotNull
  File getRepoRoot();

  /** The path, relative to the repository root, whose changes are shown. */
  @NotNull
  FilePath getLocation();

  void setVisible(boolean visible);

  void refresh();
}
