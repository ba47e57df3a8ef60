/*
 * Keeps a favorite set of repository root paths that is restored from preferences. The paths live
 * in a RootPathsState that is created on first use. The set's name is read back from preferences
 * or, when missing, taken from the first root. read restores the name and settings first; if a
 * registry was given, it then adds each root's stored RootSettings to that registry.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PersistentRepositoryState implements FileSetHolder {

  @Nullable
  private final RootSettingsSetProvider registry;

  @Nullable
  private String name;

  @Nullable
  private RootPathsState settings;

  public PersistentRepositoryState(@Nullable RootSettingsSetProvider registry) {
    this.registry = registry;
  }

  @Override
  @Nullable
  public String getFileSetName() {
    if (name == null) {
      PathList rootSettings = getFiles();
      // The name is the last path segment of the first root. With no roots the name stays null and
      // is computed again on the next call.
      if (rootSettings.getPaths().size() > 0)
        name = rootSettings.iterator().next().getName();
    }

    return name;
  }

  @Override
  public PathList getFiles() {
    return getSettings().getRootPaths();
  }

  @Override
  public boolean isFavorite() {
    return true;
  }

  @NotNull
  public RootPathsState getSettings() {
    if (settings == null) {
      settings = new RootPathsState();
    }
    return this.settings;
  }

  @Override
    /* Persistable */
  public void write(@NotNull PreferenceWriter writer) {
  }

  @Override
    /* Persistable */
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    name = reader.read("name", name);
    // Settings must be restored before the loop below, since getFiles walks the roots just read.
    settings = reader.read("settings", settings);

    if (registry != null) {
      for (File root : getFiles()) {
        RootSettings data = reader.read("root-" + root.getPath(), (RootSettings) null);
        if(data == null) {
          continue;
        }
        registry.getRootSettingsSet().addRoot(root, data);
      }
    }
  }

}
