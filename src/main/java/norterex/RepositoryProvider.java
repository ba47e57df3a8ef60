/*
 * Opens a repository at a location and closes it again.
 */
package norterex;

import java.io.File;

public interface RepositoryProvider {
  RepositoryEntry2 open( File location ) throws ProcessException;
  void close( RepositoryEntry2 repo );
}
