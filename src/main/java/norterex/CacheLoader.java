/*
 * Computes, for each repository directory, the commits and effective branch that ReferencesCache
 * keeps, and reuses the stored CachedState when nothing has changed. writeFile hands each
 * directory and its state to loadState. loadState opens an HgSession and compares the head
 * revision and the modification time of store/phaseroots in the hg directory with the values in
 * the state, recollecting commits only when either differs. Changes to the state are made while
 * holding the cache's monitor, the same monitor that the synchronized getEntries of
 * ReferencesCache uses.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CacheLoader extends ProjectStateSource {

    private final ReferencesCache cache;
    private final HgSessionFactory stateStore;

    public CacheLoader(@NotNull RepositoryContext repository, @NotNull ReferencesCache cache, @NotNull HgSessionFactory stateStore) {
      super(cache, repository);

      this.cache = cache;
      this.stateStore = stateStore;
    }

    /**
     * Only working copies whose filter mode is VALID get a cached state.
     */
    protected boolean isEligible(WorkingCopy repository, LocalRefreshTask file) {
      return repository.getFilterMode() == RepositoryStatus.VALID;
    }

    protected CachedState refreshTrackedFiles() {
      return new CachedState();
    }

    protected void loadState(final File dir, final CachedState state, final CancelToken cancelToken) throws ProcessException {
      List entries = new ArrayList();
      RevisionId snapshot = null;
      HgRefName status = null;
      long timestamp = 0;

      final HgSession session = stateStore.createSession(new FileRoot(dir));
      try {
        // Without an hg directory the defaults fall through, so the state is reset to no entries,
        // no branch, no snapshot and timestamp 0.
        if (session.getConnection().hasHgDir()) {
          final RevisionId cached = state.getSnapshot();
          final long cachedTimestamp = state.getTimestamp();

          final File hgDir = Repository5.getHgDir(dir);

          snapshot = session.getConnection().getHeadRevisionOrNull();
          // File.lastModified returns 0 for a missing phaseroots file, and that 0 is then compared
          // like any other time.
          timestamp = new File(hgDir, "store/phaseroots").lastModified();

          // Example: the same head with phaseroots touched at a new time triggers a full
          // recollect, while the same head and the same time return before taking the lock and
          // leave the state unchanged.
          if (!ObjectUtil.equal(snapshot, cached) || timestamp!=cachedTimestamp) {
            final Repository5 raw = session.getConnection();

            entries.addAll(BranchHistory.collectCommits(raw).getCommits());
            status = raw.getEffectiveBranch();
          }
          else {
            // Disable the cache update if nothing happened 
            return;
          }
        }

        synchronized (cache) {
          // Fill the state
          state.update(entries, status);
          state.setSnapshot(snapshot);
          state.setTimestamp(timestamp);
        }
      }
      finally {
        // The session is closed on every path, including the early return and any
        // ProcessException.
        session.close();
      }
    }

    @Override
    protected Object createDefaultState() {
      return refreshTrackedFiles();
    }

    @Override
    protected boolean isTracked(ResolvedItem2 repository, FileBackedItem file) {
      return isEligible((WorkingCopy) repository, (LocalRefreshTask) file);
    }

    @Override
    protected void writeFile(final File dir, final Object state, final CancelToken cancelToken) throws ProcessException {
      loadState(dir, (CachedState) state, cancelToken);
    }
  }
