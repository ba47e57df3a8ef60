/*
 * Opener that supports nothing: every open call throws a ConfigurationException without reading
 * settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UnsupportedRepositoryOpener implements RepositoryOpener
{

   @Override
   public LocalRepository open(@NotNull RepositoryFileMapper settings)
   {
      throw new ConfigurationException();
   }
}
