/*
 * Lists the three supported systems, each with a fixed name for display.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The version control system that a repository is driven by: Git, Mercurial or Subversion.
 */
public enum ApplicationContext {
  GIT("Git"),
  HG("Mercurial"),
  SVN("Subversion");

  @NotNull
  private final String displayName;

  /**
   * The display name is fixed per constant and never changes, for example "Mercurial" for HG.
   */
  ApplicationContext(@NotNull String displayName) {
    this.displayName = displayName;
  }

  /**
   * The name of the system as the user reads it, e.g. in the repository type chooser.
   */
  @NotNull
  public String getDisplayName() {
    return displayName;
  }
}
