/*
 * Wraps another DeltaEditor and passes every call on unchanged, except that openRoot and openDir
 * may have their base revision replaced by -1. filterRevision makes that choice. It first resolves
 * the path against basePath, unless absolutePaths is set. It keeps the revision when the path lies
 * under limitPath, and otherwise only when the path is in includedPaths and the revision is not
 * already -1. The include methods and setters only change fields that filterRevision reads on each
 * call, so they take effect on the next openRoot or openDir.
 */
package norterex;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public class PathFilterEditor implements DeltaEditor {

    private final DeltaEditor delegate;
    /**
     * Raw set of normalized path strings, looked up by exact match in filterRevision.
     */
    private final Set includedPaths;
    /**
     * A null base path is treated as "" when paths are resolved.
     */
    private String basePath;
    /**
     * False by default, meaning incoming paths are relative to basePath.
     */
    private boolean absolutePaths;
    /**
     * Null by default, which turns off the limit check entirely.
     */
    private String limitPath;

    public PathFilterEditor(final DeltaEditor delegate) {
        this.delegate = delegate;
        this.includedPaths = new HashSet();
    }

    public void includePath(final String path) {
        this.includedPaths.add(SvnPathUtils.normalize(path));
    }

    /**
     * Adds only the normalized root, exactly as includePath does, so paths below it are kept only
     * when they match the set exactly or lie under limitPath.
     */
    public void includeTree(final String path) {
        this.includedPaths.add(SvnPathUtils.normalize(path));
    }

    @Override
    public void startDirectory(@NotNull final BranchBinding entry, final String path, final long revision) {
        delegate.startDirectory(entry, path, revision);
    }

    @Override
    public void closeDir() throws DcommitFailureException {
        delegate.closeDir();
    }

    @Override
    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
        return delegate.textDeltaChunk(path, diffWindow);
    }

    @Override
    public void closeFile(@NotNull String path, String checksum) throws DcommitFailureException {
        delegate.closeFile(path, checksum);
    }

    @Override
    public void deleteEntry(@NotNull String path, long revision) {
        delegate.deleteEntry(path, revision);
    }

    @Override
    public void absentFile(@NotNull String path) {
        delegate.absentFile(path);
    }

    @Override
    public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue propertyValue) {
        delegate.changeFileProperty(path, propertyName, propertyValue);
    }

    @Override
    public void openDir(@NotNull String path, long revision) {
        // Only the base revision may change; the path itself is forwarded as given.
        delegate.openDir(path, filterRevision(path, revision));
    }

    @Override
    public SVNCommitInfo closeEdit() throws DcommitFailureException {
        return delegate.closeEdit();
    }

    @Override
    public void openFile(@NotNull String path, long revision) {
        delegate.openFile(path, revision);
    }

    @Override
    public void targetRevision(long revision) {
        delegate.targetRevision(revision);
    }

    @Override
    public void removeEntry(@NotNull BranchBinding entry) {
        delegate.removeEntry(entry);
    }

    @Override
    public void textDeltaEnd(@NotNull String path) {
        delegate.textDeltaEnd(path);
    }

    @Override
    public void enterDirectory(@NotNull BranchBinding entry, long revision) {
        delegate.enterDirectory(entry, revision);
    }

    @Override
    public void openRoot(long revision) {
        // The root is checked as the empty path, which means basePath itself, or "" when
        // absolutePaths is set.
        delegate.openRoot(filterRevision("", revision));
    }

    @Override
    public void resetState() {
        delegate.resetState();
    }

    @Override
    public void addFile(@NotNull String path, String copyFromPath, long revision) {
        delegate.addFile(path, copyFromPath, revision);
    }

    @Override
    public void changeDirProperty(@NotNull String path, SVNPropertyValue propertyValue) {
        delegate.changeDirProperty(path, propertyValue);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void applyTextDelta(@NotNull String path, String baseChecksum) {
        delegate.applyTextDelta(path, baseChecksum);
    }

    @Override
    public void absentDir(@NotNull String path) {
        delegate.absentDir(path);
    }

    @Override
    public void abortEdit() {
        delegate.abortEdit();
    }

    @Override
    public void addDir(@NotNull String path, String copyFromPath, long revision) {
        delegate.addDir(path, copyFromPath, revision);
    }

    private long filterRevision(final String path, final long revision) {
        // With absolutePaths set, the incoming path is used as is; otherwise it is appended to
        // basePath.
        final String relPath = absolutePaths ? path : SvnPathUtils.append(basePath == null ? "" : basePath, path);
        if (limitPath != null && SvnPathUtils.isChildOf(relPath, limitPath, false)) {
            // The limit check comes first, so a path under limitPath keeps even a revision of -1.
            return revision; // The path lies within the limit path.
        }
        // For revision 5, a resolved path found in the set yields 5, and one not in the set yields
        // -1; an incoming -1 stays -1.
        return revision == -1 || !includedPaths.contains(relPath) ? -1 : revision;
    }

    public void setBasePath(final String basePath) {
        this.basePath = basePath;
    }

    public void setAbsolutePaths(final boolean absolutePaths) {
        this.absolutePaths = absolutePaths;
    }

    public void setLimitPath(final String limitPath) {
        this.limitPath = limitPath;
    }
}
