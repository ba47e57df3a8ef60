/*
 * Abstraction over section/subsection/key configs such as a repository's git or svn config.
 * Callers read, write and unset single keys, list the subsection names of a section to enumerate
 * remotes or bindings, and drop a whole subsection at once. getFile tells a file-backed config
 * from one held only in memory.
 */
package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A config in sections, subsections and keys, as the git and svn configs of a repository store
 * their remotes and bindings.
 */
public interface ConfigStore {
  @Nullable
  String get(@NotNull String section, @Nullable String subsection, @NotNull String name);

  void set(@NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable String value);

  void unset(@NotNull String section, @Nullable String subsection, @NotNull String name);

  /**
   * The subsection names of the section, in the order they stand in the config.
   */
  @NotNull
  Set getSubsectionNames(@NotNull String section);

  void removeSection(@NotNull String section, @Nullable String subsection);

  /**
   * The file the config is stored in, or null for a config held only in memory.
   */
  @Nullable
  File getFile();
}
