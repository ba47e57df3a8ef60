/*
 * Compares two trees with a recursive JGit TreeWalk that reports only differing paths. It feeds
 * the resulting diff entries to JGit's RenameDetector and keeps just the renames and copies in a
 * RenameMap. Added and deleted blobs above a global size limit are kept out of the detector, while
 * every other change is always passed in. detectFor runs the full detection and then looks up a
 * single path.
 */
package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds renamed and copied files between two trees of a repository, within the repository's
 * diff.renameLimit.
 */
public final class RenameDetection {
    /**
     * Added or deleted files larger than this many bytes are left out of the search, so their
     * content is never compared (the launcher sets it from core.jgit.similarityFileSizeLimit).
     */
    private static volatile long fileSizeLimit = Long.MAX_VALUE;

    private final Repository repository;

    private RenameDetection(@NotNull Repository repository) {
        this.repository = repository;
    }

    /**
     * The int argument caps the limit at Integer.MAX_VALUE bytes; until this is called, no file is
     * excluded by size. The volatile field makes the new value visible to detection running on
     * other threads.
     */
    public static void setFileSizeLimit(int limit) {
        fileSizeLimit = limit;
    }

    @NotNull
    public static RenameDetection create(@NotNull Repository repository) {
        return new RenameDetection(repository);
    }

    /**
     * All renames and copies from the old tree to the new tree.
     */
    @NotNull
    @SneakyThrows
    public RenameMap detectAll(@NotNull AnyObjectId oldTree, @NotNull AnyObjectId newTree) {
        final RenameMap result = new RenameMap();
        // The walk's object reader also reads blob sizes below, and the walk is released in
        // finally.
        final TreeWalk walk = new TreeWalk(repository);
        try {
            walk.setRecursive(true);
            // ANY_DIFF skips paths that are identical in both trees, so unchanged files never
            // reach the detector.
            walk.setFilter(TreeFilter.ANY_DIFF);
            walk.addTree(oldTree);
            walk.addTree(newTree);
            final RenameDetector detector = new RenameDetector(repository);
            final ObjectReader reader = walk.getObjectReader();
            for (DiffEntry entry : DiffEntry.scan(walk)) {
                final DiffEntry.ChangeType type = entry.getChangeType();
                final boolean deleted = type == DiffEntry.ChangeType.DELETE;
                // A deleted file is measured by its old blob, an added one by its new blob.
                final AnyObjectId id = (deleted ? entry.getOldId() : entry.getNewId()).toObjectId();
                // Only file contents are measured; a submodule's commit is not in this repository.
                if ((type != DiffEntry.ChangeType.ADD && !deleted)
                    || (deleted ? entry.getOldMode() : entry.getNewMode()).getObjectType() != Constants.OBJ_BLOB
                    || reader.getObjectSize(id, Constants.OBJ_BLOB) <= fileSizeLimit) {
                    // Reached for every change that is neither an add nor a delete, and for any
                    // non-blob entry. An added or deleted blob gets here only at or below
                    // fileSizeLimit: with a limit of 1000, a 1500-byte added file is dropped.
                    detector.add(entry);
                }
            }
            // compute turns matching add/delete pairs into RENAME or COPY entries; every other
            // entry comes back unchanged and is skipped below.
            final List<DiffEntry> entries = detector.compute();
            for (DiffEntry entry : entries) {
                final DiffEntry.ChangeType type = entry.getChangeType();
                if (type == DiffEntry.ChangeType.RENAME || type == DiffEntry.ChangeType.COPY) {
                    // JGit scores run from 0 to 100, so dividing by 100.0 gives the 0-to-1 range
                    // of RenameInfo; a score of 87 becomes 0.87.
                    result.add(FilePath.parse(entry.getNewPath()),
                               new RenameInfo(FilePath.parse(entry.getOldPath()), entry.getScore() / 100.0,
                                              type == DiffEntry.ChangeType.COPY));
                }
            }
        } finally {
            // Releasing here frees the walk even when scanning or a size lookup throws;
            // @SneakyThrows lets the checked IOExceptions leave undeclared.
            walk.release();
        }
        return result;
    }

    /**
     * Where the file at the path of the new tree came from in the old tree, or null if it was not
     * renamed or copied.
     */
    @Nullable
    public RenameInfo detectFor(@NotNull RevTree oldTree, @NotNull AnyObjectId newTree, @NotNull FilePath path) {
        // Each call walks and scores both trees in full. When several paths are needed, one
        // detectAll followed by repeated renameTo lookups avoids repeating that work.
        return detectAll(oldTree, newTree).renameTo(path);
    }
}
