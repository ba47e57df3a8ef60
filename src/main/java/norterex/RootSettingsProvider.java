/*
 * Supplies the settings for a mapper's repository root and the set of roots that have settings.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface RootSettingsProvider {

  public @NotNull HgRootSettings getSettings (@NotNull RepositoryFileMapper mapper);

  public Set getActiveNames ();
}
