/*
 * Abstracts the Git version checks, the layered boolean and enum config lookups over a JGit
 * repository, and the JGit file system in use.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

public interface RepoConfig {

  boolean isAtLeast171();

  boolean isAtLeast182();

  boolean getLayeredBoolean(@NotNull Repository repo, @NotNull String section, @NotNull String name, boolean defaultValue) throws ProcessException;

  Enum getLayeredEnum(@NotNull Repository repo, @NotNull String section, @NotNull String name, Enum defaultValue) throws ProcessException;

  org.eclipse.jgit.util.FS getFS();

}
