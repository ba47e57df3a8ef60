/*
 * A FileSetHolder backed by a RootPathsState that is created on first use. Its name defaults to
 * the first root path's name, and both the name and the settings are stored through preferences.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ReportSettings implements FileSetHolder {

  private String name;
  private RootPathsState settings;

  @Override
  public String getFileSetName() {
    // The name is derived once, from the first entry's getName(), and it is kept even if the paths
    // change later. With no paths it stays null, and the next call tries again.
    if (name == null) {
      final PathList paths = getFiles();
      if (paths.getPaths().size() > 0) {
        name = paths.iterator().next().getName();
      }
    }
    return name;
  }

  @Override
  public PathList getFiles() {
    return getSettings().getRootPaths();
  }

  @Override
  public boolean isFavorite() {
    return false;
  }

  @NotNull
  public RootPathsState getSettings() {
    if (settings == null) {
      settings = new RootPathsState();
    }
    return settings;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    // The fields are passed as they are, so settings never created through getSettings is passed
    // as null.
    writer.writeString("name", name);
    writer.writeObject("settings", settings);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current values are passed as the defaults for both keys.
    name = reader.readString("name", name);
    settings = (RootPathsState) reader.readObject("settings", settings);
  }

}
