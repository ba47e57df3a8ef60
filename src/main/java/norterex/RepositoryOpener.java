/*
 * Opens a LocalRepository for settings; the default opener refuses by throwing
 * ConfigurationException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryOpener
{

   RepositoryOpener DEFAULT_OPENER = new UnsupportedRepositoryOpener();

   LocalRepository open(@NotNull RepositoryFileMapper settings);
}
