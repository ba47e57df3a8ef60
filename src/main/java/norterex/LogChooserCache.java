/*
 * Keeps one ChangesetLogLoader and returns it again for later calls while three conditions hold:
 * the caller does not flag a different repo, the root file is the same, and the loader's node
 * count is within the limit. Otherwise it replaces the loader with a new one for the selection's
 * root.
 */
package norterex;

/**
 * Extends Object, public, final
 */
public final class LogChooserCache {

  /**
   * Read by ConfigReader.readInt from the logchooser.cache setting, with the arguments 0,
   * Integer.MAX_VALUE and 10000.
   */
  private static final int maxCacheSize =
          ConfigReader.readInt("logchooser.cache", 0, Integer.MAX_VALUE, 10000);

  /**
   * ChangesetLogLoader
   */
  private ChangesetLogLoader cache;

  public ChangesetLogLoader getCache(RepositoryFile fileSelection, boolean differentRepo) {
    // Example with a limit of 10000: a loader for the same root with 10000 nodes is reused, but
    // one with 10001 nodes is replaced.
    if (cache != null &&
            !differentRepo &&
            cache.getRepository().getRoot().getFile().equals(fileSelection.getRoot().getFile()) &&
            cache.createState().getNodeCount() <= maxCacheSize) {
      // fine
    } else {
      this.cache = new ChangesetLogLoader(fileSelection.getRoot());
    }
    return this.cache;
  }
}
