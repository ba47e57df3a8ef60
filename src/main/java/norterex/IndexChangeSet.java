/*
 * Finds which paths under one path of a repository refresher changed. compute() opens the
 * repository and picks a ChangeTracker built from either index digests or a full status snapshot.
 * It closes the repository, then walks the refresher's tree with a ChangeVisitor that fills the
 * change set. Paths the tracker still knows after the walk are added as changed. Early returns
 * give either an empty set or a single NOT_FOUND entry for the root.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class IndexChangeSet {
    static final Logger2 log = LoggerFactory.getLogger("norterex.refresh.index-change");

    /**
     * Raw set of PathState entries. It is exposed only as an unmodifiable view.
     */
    private final Set changes;

    /**
     * Computes which paths under the given path differ from the cached state. It compares against
     * index digests when the cached HEAD matches, and against the full index otherwise. The
     * repository is closed before the tree walk.
     */
    @NotNull
    public static IndexChangeSet compute(RepositoryRefresher refresher, FilePath path, RepositoryOpener opener) throws ProcessException {
        long startTime = System.currentTimeMillis();
        File directory = refresher.getDirectory(path);

        // Closed in the finally block on every path, including the early returns.
        LocalRepository repository = opener.open(new FileRoot(directory));
        ChangeTracker tracker;
        // Only selects the wording of the statistics log line.
        boolean byHead = false;
        try {
            // When isBare() is false, an empty change set is returned.
            if (!repository.isBare()) {
                if (log.isDebugEnabled()) {
                    log.debug("Environment not valid.");
                }
                return new IndexChangeSet(Collections.emptySet());
            }

            RevisionId headId = repository.getValidRepository().getHead();

            TrackedItem item = (TrackedItem)refresher.get(path);
            // A missing or non-work-tree item reports the root as NOT_FOUND, which signals that
            // the caller must rebuild.
            if (item == null) {
                return new IndexChangeSet(Collections.singleton(new PathState(FilePath.ROOT, Detail.NOT_FOUND)));
            }

            Repository3 owner = item.getFileInfo();
            // The same NOT_FOUND signal is used when the stored repository info is not VALID.
            if (owner.getValidity() != RepositoryValidity.VALID || repository.getValidRepository().isBare()) {
                return new IndexChangeSet(Collections.singleton(new PathState(FilePath.ROOT, Detail.NOT_FOUND)));
            }

            // The cached ref equals the current HEAD, so comparing digests of the index alone is
            // enough. Otherwise a full status snapshot against HEAD is used.
            if (ObjectUtil.equal(owner.getCurrentRef(), headId)) {
                if (log.isDebugEnabled()) {
                    log.debug("Compare by Index only.");
                }
                tracker = digestTracker(repository);
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("Compare by Index and HEAD.");
                }
                tracker = indexTracker(repository);
                byHead = true;
            }
        }
        finally {
            repository.close();
        }

        // The visitor writes its findings into this set and reads the tracker.
        Set changes = new HashSet();
        ChangeVisitor visitor = new ChangeVisitor(path, tracker, changes);
        refresher.visit(path, visitor);

        // Paths still left in the tracker were never visited, so they count as removed. Both the
        // file form and the directory form are reported.
        for (Iterator i = tracker.getKnownPaths().iterator(); i.hasNext();) {
            FilePath removed = (FilePath)i.next();
            // Example: for path sub and the remaining path src/a, both sub/src/a and the directory
            // form of sub/src/a are reported as CHANGED.
            changes.add(new PathState(FilePath.resolve(path, removed), Detail.CHANGED));
            changes.add(new PathState(FilePath.resolve(path, removed.asDirectory()), Detail.CHANGED));
        }
        if (log.isDebugEnabled()) {
            log.debug("Changes for " + refresher.getName() + " at " + path + ": " + changes);
        }

        IndexChangeSet result = new IndexChangeSet(changes);
        // Time is measured from the start of compute(), so it includes opening the repository and
        // the walk.
        if (RepositoryRefresher.STATISTICS_LOG.isDebugEnabled()) {
            RepositoryRefresher.STATISTICS_LOG.debug("Calculating changes ("+(!byHead?"Index Only":"Index + HAED")+") for " + directory + " took " + (System.currentTimeMillis() - startTime) + "ms.");
        }
        return result;
    }

    private IndexChangeSet(Set changes) {
        this.changes = changes;
    }

    public Set getChanges() {
        return Collections.unmodifiableSet(changes);
    }

    @SneakyThrows
    private static ChangeTracker digestTracker(LocalRepository repository) {
        // Checked exceptions from computeStatus are rethrown through @SneakyThrows, without
        // declaring them.
        Map digests = GitStatus.computeStatus(repository);
        return new DigestChangeTracker(digests);
    }

    private static ChangeTracker indexTracker(LocalRepository repository) {
        StatusScanContext lookup = repository.createWorkTreeView();
        GitStatus snapshot = GitStatus.create(lookup, StatusFilter.DEFAULT);

        Map entries = snapshot.getStatusesByPath();
        return new IndexChangeTracker(entries);
    }

    /**
     * Removes the key from digests as a side effect. An unknown key counts as changed only if its
     * info is non-null and not EMPTY.
     */
    static boolean isDigestChanged(FilePath key, ContentDigest info, Map digests) {
        // Example: an absent key with EMPTY info gives false. A key present with an equal digest
        // also gives false, and in both cases the key is gone from the map afterwards. Keys never
        // asked about stay in the map.
        ContentDigest old = (ContentDigest)digests.remove(key);
        if (old == null) {
            return info != null && info != ContentDigest.EMPTY;
        }
        else {
            return !ContentDigest.equal(info, old);
        }
    }
}
