/*
 * Opens the entry's repository through the given opener, lets the subclass build the editor while
 * it is open, and closes the repository again in every case. Subclasses use exportToTempFile to
 * get the HEAD or index content of a path as a temporary file, and createEncoding to get the
 * entry's text encoding.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Opens an editor for one entry as a background job: the repository is opened, the subclass
 * builds the editor, for instance from temporary copies of the entry's HEAD and index versions,
 * and the editor is handed back to be shown in the window.
 */
public abstract class DeferredCallFactory implements ResourceOpener<RepositoryOpener>
{
    /**
     * The entry whose repository root run opens, and whose editor the subclass builds.
     */
    @NotNull
    private final RepositoryFile entry;

    /** The provider that builds the editor is kept by the subclass, which calls it. */
    protected DeferredCallFactory(@NotNull final RepositoryFile entry, @NotNull final IndexEditorProvider provider) {
        this.entry = entry;
    }

    /**
     * Called by run while the repository is open. The repository is closed as soon as this returns
     * or throws, so the returned editor must not rely on it staying open.
     */
    protected abstract ActionHandler createEditor(RepositoryFile entry, LocalRepository repository, ActionContext context) throws ProcessException;

    @Override
    public ActionHandler run(@NotNull final RepositoryOpener opener, @NotNull final Flags flags, @NotNull final CancelToken cancel, @NotNull final ActionContext context) throws ProcessException {
        final LocalRepository repository = opener.open(this.entry.getRoot());
        try {
            return this.createEditor(this.entry, repository, context);
        } finally {
            // Runs whether createEditor returns or throws, so a failed editor build never leaves
            // the repository open.
            repository.close();
        }
    }

    /**
     * Writes the content that relativePath has in HEAD or in the index to a new temporary file;
     * the file is empty where the revision does not hold the path.
     */
    @NotNull
    protected final File exportToTempFile(@NotNull final String relativePath, @NotNull final IndexOrRevision kind, @NotNull final LocalRepository repository) throws ProcessException {
        final Repository repo = repository.getValidRepository().getRepository();
        try {
            final ObjectId blob;
            if (kind == IndexOrRevision.HEAD) {
                // Resolves the tree of the HEAD commit. This is null in a repository without
                // commits, and the export then writes an empty file.
                final ObjectId tree = repo.resolve(Constants.HEAD + "^{tree}");
                // TreeWalk.forPath gives null when the tree does not hold the path. The walk's
                // first tree is the HEAD tree, so index 0 is the path's blob there.
                final TreeWalk walk = tree != null ? TreeWalk.forPath(repo, relativePath, tree) : null;
                blob = walk != null ? walk.getObjectId(0) : null;
            } else {
                // An index entry exists only where the path is staged. A missing entry leaves blob
                // null and the file empty.
                final DirCacheEntry indexEntry = repo.readDirCache().getEntry(relativePath);
                blob = indexEntry != null ? indexEntry.getObjectId() : null;
            }
            // Keeps the last path segment for the file name, so "src/a/B.java" gives "B.java". A
            // path without a slash makes lastIndexOf return -1, so the whole path is used.
            final String name = relativePath.substring(relativePath.lastIndexOf('/') + 1);
            // The prefix names the kind, so the HEAD and index copies of one path get different
            // names while keeping the same file suffix.
            final File file = File.createTempFile(kind + "-", "-" + name);
            // The temporary copy is removed when the JVM exits, not when the editor closes.
            file.deleteOnExit();
            // With no blob, nothing is written and the file stays empty.
            if (blob != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    repo.open(blob, Constants.OBJ_BLOB).copyTo(out);
                }
            }
            return file;
        } catch (final IOException e) {
            // Every read or write failure is wrapped with the path and kind. A temporary file
            // already created stays until exit.
            throw new ProcessException("Could not read '" + relativePath + "' from " + kind + ".", e);
        }
    }

    /** The encoding and line endings of the entry, from the repository's config and attributes. */
    @NotNull
    protected final TextFileEncoding createEncoding(@NotNull final LocalRepository repository) {
        return TextFileEncoding.forRepository(this.entry, true, repository.getRepoOptions());
    }
}
