/*
 * Two getters, for the Config2 executor and the ProjectContext owner, both declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the settings' owner access to the executor that runs its background work.
 */
public interface SettingsStore {

  @NotNull
  Config2 getConfig();

  /**
   * The project whose current settings the file actions read.
   */
  @NotNull
  ProjectContext getOwner();
}
