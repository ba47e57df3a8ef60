/*
 * Builds a histogram diff between the text of a file at two commits and uses the edit list to
 * translate line numbers from the first file to the second. create reads both files, falling back
 * to a third commit for the second one, and gives null when either is missing, not a blob, or
 * binary. map then walks the edits in order, keeping the shift caused by the last edit it passed.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps the lines of a file at one commit to the lines of a file at another commit, by a line
 * diff of the two: a line outside the changes maps to its shifted position, a changed line to
 * the line at the same place of the replacement, and a line without such a counterpart to null.
 */
final class LineMapping {
    private final EditList edits;

    private LineMapping(@NotNull EditList edits) {
        this.edits = edits;
    }

    /**
     * The mapping from the file at the first commit to the file at the second commit. Where the
     * second file can't be read, the file at the third commit takes its place, if one is given.
     * Null when a file is missing or binary.
     */
    @Nullable
    static LineMapping create(@NotNull RevCommit fromCommit, @NotNull FilePath fromPath,
                              @NotNull RevCommit toCommit, @NotNull FilePath toPath,
                              @Nullable RevCommit fallbackCommit, @Nullable FilePath fallbackPath,
                              @NotNull Repository repository) throws IOException {
        final RawText from = readText(fromCommit, fromPath, repository);
        if (from == null) {
            return null;
        }
        RawText to = readText(toCommit, toPath, repository);
        if (to == null && fallbackCommit != null && fallbackPath != null) {
            // Used only when the second file can't be read and both fallback arguments are given.
            to = readText(fallbackCommit, fallbackPath, repository);
        }
        if (to == null) {
            return null;
        }
        final EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, from, to);
        return new LineMapping(edits);
    }

    /**
     * The zero-based line of the second file for the line of the first file, or null.
     */
    @Nullable
    Integer map(int line) {
        int delta = 0;
        for (Edit edit : edits) {
            // Edits are in file order, so the first edit that starts after the line ends the walk.
            if (line < edit.getBeginA()) {
                break;
            }
            if (line < edit.getEndA()) {
                final int mapped = edit.getBeginB() + (line - edit.getBeginA());
                return mapped < edit.getEndB() ? Integer.valueOf(mapped) : null;
            }
            delta = edit.getEndB() - edit.getEndA();
        }
        return line + delta;
    }

    @Nullable
    private static RawText readText(@NotNull RevCommit commit, @NotNull FilePath path, @NotNull Repository repository) throws IOException {
        final TreeWalk treeWalk = TreeWalk.forPath(repository, path.getPath(), commit.getTree());
        if (treeWalk == null) {
            return null;
        }
        try {
            // Trees and submodule links hold no file text.
            if (treeWalk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB) {
                return null;
            }
            final byte[] content = repository.open(treeWalk.getObjectId(0), Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE);
            return RawText.isBinary(content) ? null : new RawText(content);
        }
        finally {
            treeWalk.release();
        }
    }
}
