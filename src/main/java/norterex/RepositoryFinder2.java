package norterex;

import java.io.File;

/**
 * Maps a directory to a Pair describing the repository found for it.
 */
public interface RepositoryFinder2 {
  Pair findRepository(File directory);
}
