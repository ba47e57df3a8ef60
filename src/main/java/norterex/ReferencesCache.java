/*
 * Keeps a commit list for each working copy, loaded by a CacheLoader that this manager creates
 * with itself as the cache.
 */
package norterex;

import java.util.List;

/**
 * Caching of commits per repository.
 */
public final class ReferencesCache extends ProjectStateManager {

  private final RepositoryContext repository;
  private final HgSessionFactory fileCache;

  public ReferencesCache(RepositoryContext repository, CompositeListener compositeListener,
                            Config2 eventSource, HgSessionFactory fileCache) {
    super(compositeListener, eventSource);

    this.repository = repository;
    this.fileCache = fileCache;
  }

  @Override
  protected StateSource createSource() {
    // The loader is given this cache, so its synchronized(cache) block and the synchronized
    // getEntries lock the same monitor.
    return new CacheLoader(repository, this, fileCache);
  }

  public synchronized List getEntries(WorkingCopy repository) {
    CachedState state = (CachedState)getState(repository);
    // Returns null when getState holds nothing for this working copy.
    return state != null ? state.getEntries() : null;
  }
}
