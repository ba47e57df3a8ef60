/*
 * Forwards Subversion editor callbacks to a list of handler editors, but only while the walk is
 * inside a directory that the branch layout maps to a branch. Outside a branch, currentDir is
 * null: directory and delete callbacks look up a binding for the path to start, enter or remove a
 * branch, and file callbacks are dropped. Inside a branch, currentPath follows the walk relative
 * to the branch root, depth counts the forwarded directory levels, and SkippedPaths drops excluded
 * subtrees until their matching close. Two lists hold the handlers: handlers, in the order they
 * were added, serves the forward calls, and orderedHandlers, whose order insertHandler can change,
 * serves resetState, closeDir, closeFile and closeEdit. Every callback except release first calls
 * log.finish.
 */
package norterex;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public class DispatchingEditor implements DeltaEditor
{
    /**
     * Order for forward calls; inserted handlers are appended here as well.
     */
    private final List<DeltaEditor> handlers;
    /**
     * Order for resetState, closeDir, closeFile and closeEdit; it holds the same handlers as
     * handlers but may differ in order.
     */
    private final List<DeltaEditor> orderedHandlers;
    /**
     * enter and exit are paired with the opens and closes of excluded entries, and isNested tells
     * whether the walk is inside one.
     */
    private final SkippedPaths skipped;
    private final ProgressLog log;
    private TokenSource tokens;
    /**
     * Index in orderedHandlers where insertHandler places handlers; -1 until the first insert
     * after an addHandler.
     */
    private int insertIndex;
    /**
     * Binding of the branch being walked, or null outside any branch.
     */
    private BranchBinding currentDir;
    /**
     * Forwarded directory levels below the branch root; it is zero at the root itself, so the
     * root's closeDir ends the branch.
     */
    private int depth;
    private final SvnBranchLayout repository;
    /**
     * Decides whether openRoot starts the root branch or enters it; setRootOpened can change it
     * from outside.
     */
    private boolean rootOpened;
    /**
     * Path of the current entry relative to the branch root, "" at the root; files and directories
     * push their name when opened and pop it when closed.
     */
    private String currentPath;
    private long revision;
    
    public DispatchingEditor(final SvnBranchLayout repository, final ProgressLog log, final TokenSource tokens) {
        this.log = log;
        this.tokens = tokens;
        this.handlers = new ArrayList();
        this.orderedHandlers = new ArrayList();
        this.repository = repository;
        this.currentDir = null;
        this.depth = 0;
        this.insertIndex = -1;
        this.rootOpened = false;
        this.skipped = new SkippedPaths();
    }
    
    @Override
    public void startDirectory(@NotNull final BranchBinding currentDir, final String copyFromPath, final long copyFromRevision) {
        // Starts a branch at its root: the path and depth are reset before every handler starts it
        // too.
        this.log.finish();
        this.currentDir = currentDir;
        this.depth = 0;
        this.currentPath = "";
        for (final DeltaEditor handler : this.handlers) {
            handler.startDirectory(currentDir, copyFromPath, copyFromRevision);
        }
    }
    
    @Override
    public void enterDirectory(@NotNull final BranchBinding currentDir, final long revision) {
        // Same reset as startDirectory, for a branch that already exists.
        this.log.finish();
        this.currentDir = currentDir;
        this.depth = 0;
        this.currentPath = "";
        for (final DeltaEditor handler : this.handlers) {
            handler.enterDirectory(currentDir, revision);
        }
    }
    
    @Override
    public void resetState() {
        this.log.finish();
        // Handlers reset in closing order, and clearing currentDir makes later callbacks count as
        // outside any branch until a binding is found again.
        for (final DeltaEditor handler : this.orderedHandlers) {
            handler.resetState();
        }
        this.currentPath = "";
        this.currentDir = null;
    }
    
    @Override
    public void removeEntry(@NotNull final BranchBinding binding) {
        this.log.finish();
        // Handlers drop the branch, and the walk leaves it.
        for (final DeltaEditor handler : this.handlers) {
            handler.removeEntry(binding);
        }
        this.currentPath = "";
        this.currentDir = null;
    }
    
    @Override
    public void targetRevision(final long revision) {
        this.log.finish();
        this.revision = revision;
        for (final DeltaEditor handler : this.handlers) {
            handler.targetRevision(revision);
        }
    }
    
    @Override
    public void openRoot(final long revision) {
        this.log.finish();
        // The root is handled only when the layout maps the empty path; otherwise handlers do not
        // see this openRoot.
        final BranchBinding binding = this.repository.findSpecForRemote("");
        if (binding == null) {
            return;
        }
        if (!this.rootOpened) {
            this.rootOpened = true;
            // startDirectory and enterDirectory forward to the handlers themselves, so each
            // handler gets that call before openRoot.
            this.startDirectory(binding, null, -1L);
        }
        else {
            this.enterDirectory(binding, revision);
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.openRoot(revision);
        }
    }
    
    @Override
    public void deleteEntry(@NotNull final String path, final long revision) {
        this.log.finish();
        // The delete is reported before any skip check, flagged with whether the walk is inside a
        // branch.
        this.log.reportEntry(this.revision, path, this.currentDir != null, ActionKind.DELETE_ENTRY, this.tokens.currentToken());
        if (this.skipped.isNested()) {
            return;
        }
        if (null != this.currentDir) {
            final String entryPath = SvnPathUtils.join(this.currentPath, SvnPathUtils.getName(path));
            // The exclusion check uses the entry's name joined to currentPath with the false flag,
            // which the file callbacks pass as true.
            if (this.skipped.matches(this.currentDir, entryPath, false)) {
                return;
            }
        }
        // Outside a branch, a delete matters only when the path is itself a branch; the handlers
        // then get removeEntry instead of deleteEntry.
        if (this.currentDir == null) {
            final BranchBinding binding = this.repository.findSpecForRemote(path);
            if (binding != null) {
                this.removeEntry(binding);
                return;
            }
            return;
        }
        else {
            for (final DeltaEditor handler : this.handlers) {
                handler.deleteEntry(path, revision);
            }
        }
    }
    
    @Override
    public void absentDir(@NotNull final String path) {
        SvnLog.logger().debug("Absent dir: " + path);
        this.log.finish();
        for (final DeltaEditor handler : this.handlers) {
            handler.absentDir(path);
        }
    }
    
    @Override
    public void absentFile(@NotNull final String path) {
        SvnLog.logger().debug("Absent file: " + path);
        this.log.finish();
        for (final DeltaEditor handler : this.handlers) {
            handler.absentFile(path);
        }
    }
    
    @Override
    public void addDir(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
        this.log.finish();
        if (this.currentDir == null) {
            // Outside a branch, an added directory with a binding becomes a new branch root, and
            // depth 0 makes its own closeDir end the branch; other directories are ignored, and
            // their closeDir returns early.
            final BranchBinding binding = this.repository.findSpecForRemote(path);
            this.log.reportEntry(this.revision, path, binding != null, ActionKind.ADD_DIR, this.tokens.currentToken());
            if (binding != null) {
                this.startDirectory(binding, copyFromPath, copyFromRevision);
                this.depth = 0;
            }
            return;
        }
        if (copyFromPath != null) {
            SvnLog.logger().debug("addDir is called with path=" + path + ", copyFromPath=" + copyFromPath + ", copyFromRevision=" + copyFromRevision);
        }
        // The name is pushed before the exclusion check, so the pop in closeDir balances for
        // skipped and forwarded directories alike.
        this.currentPath = SvnPathUtils.join(this.currentPath, SvnPathUtils.getName(path));
        // Inside an excluded subtree every descendant calls enter again, so each matching close
        // calls exit once.
        if (this.skipped.isNested() || this.skipped.matches(this.currentDir, this.currentPath, false)) {
            this.skipped.enter();
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.addDir(path, copyFromPath, copyFromRevision);
        }
        // depth counts only forwarded directories; skipped ones are tracked by SkippedPaths.
        ++this.depth;
    }
    
    @Override
    public void openDir(@NotNull final String path, final long revision) {
        this.log.finish();
        if (this.currentDir == null) {
            // As in addDir, but a mapped directory enters an existing branch instead of starting
            // one.
            final BranchBinding binding = this.repository.findSpecForRemote(path);
            this.log.reportEntry(this.revision, path, binding != null, ActionKind.OPEN_DIR, this.tokens.currentToken());
            if (binding != null) {
                this.enterDirectory(binding, revision);
                this.depth = 0;
            }
            return;
        }
        this.currentPath = SvnPathUtils.join(this.currentPath, SvnPathUtils.getName(path));
        if (this.skipped.isNested() || this.skipped.matches(this.currentDir, this.currentPath, false)) {
            this.skipped.enter();
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.openDir(path, revision);
        }
        ++this.depth;
    }
    
    @Override
    public void changeDirProperty(@NotNull final String path, final SVNPropertyValue value) {
        this.log.finish();
        if (this.currentDir == null) {
            return;
        }
        // currentPath here names the directory last opened, so properties of excluded directories
        // are dropped.
        if (this.skipped.isNested() || this.skipped.matches(this.currentDir, this.currentPath, false)) {
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.changeDirProperty(path, value);
        }
    }
    
    @Override
    public void closeDir() throws DcommitFailureException {
        this.log.finish();
        if (this.currentDir == null) {
            return;
        }
        // For example, after a branch root is added and then "src" is opened, depth is 1; closing
        // "src" pops the path and lowers depth to 0, and closing the root then calls resetState,
        // which also sets currentPath back to "".
        this.currentPath = SvnPathUtils.getParent(this.currentPath);
        if (this.skipped.isNested()) {
            this.skipped.exit();
            return;
        }
        // At depth 0 the branch root itself is closing, so handlers get resetState instead of
        // closeDir.
        if (this.depth == 0) {
            this.resetState();
        }
        else {
            for (final DeltaEditor handler : this.orderedHandlers) {
                handler.closeDir();
            }
            --this.depth;
        }
    }
    
    @Override
    public void addFile(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
        this.log.finish();
        this.log.reportEntry(this.revision, path, this.currentDir != null, ActionKind.ADD_FILE, this.tokens.currentToken());
        if (this.currentDir == null) {
            return;
        }
        this.currentPath = SvnPathUtils.join(this.currentPath, SvnPathUtils.getName(path));
        // Files are matched with the true flag; an excluded file calls enter, so its property,
        // delta and close callbacks are dropped until closeFile calls exit.
        if (this.skipped.isNested() || this.skipped.matches(this.currentDir, this.currentPath, true)) {
            this.skipped.enter();
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.addFile(path, copyFromPath, copyFromRevision);
        }
    }
    
    @Override
    public void openFile(@NotNull final String path, final long revision) {
        this.log.finish();
        this.log.reportEntry(this.revision, path, this.currentDir != null, ActionKind.OPEN_FILE, this.tokens.currentToken());
        if (this.currentDir == null) {
            return;
        }
        this.currentPath = SvnPathUtils.join(this.currentPath, SvnPathUtils.getName(path));
        if (this.skipped.isNested() || this.skipped.matches(this.currentDir, this.currentPath, true)) {
            this.skipped.enter();
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.openFile(path, revision);
        }
    }
    
    @Override
    public void changeFileProperty(@NotNull final String path, @NotNull final String propName, final SVNPropertyValue value) {
        this.log.finish();
        this.log.reportEntry(this.revision, path, this.currentDir != null, ActionKind.CHANGE_FILE_PROPERTY, this.tokens.currentToken());
        if (this.currentDir == null) {
            return;
        }
        // The file's exclusion was already decided in addFile or openFile, so only the nesting is
        // checked here.
        if (this.skipped.isNested()) {
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.changeFileProperty(path, propName, value);
        }
    }
    
    @Override
    public void closeFile(@NotNull final String path, final String checksum) throws DcommitFailureException {
        this.log.finish();
        if (this.currentDir == null) {
            return;
        }
        // The path is popped before the skip check for the same balance as in closeDir.
        this.currentPath = SvnPathUtils.getParent(this.currentPath);
        if (this.skipped.isNested()) {
            this.skipped.exit();
            return;
        }
        for (final DeltaEditor handler : this.orderedHandlers) {
            handler.closeFile(path, checksum);
        }
    }
    
    @Override
    public SVNCommitInfo closeEdit() throws DcommitFailureException {
        this.log.finish();
        SVNCommitInfo info = null;
        // Returns the last non-null commit info in closing order, or null if no handler gives one.
        for (final DeltaEditor handler : this.orderedHandlers) {
            final SVNCommitInfo childInfo = handler.closeEdit();
            if (null == childInfo) {
                continue;
            }
            info = childInfo;
        }
        return info;
    }
    
    @Override
    public void abortEdit() {
        this.log.finish();
        for (final DeltaEditor handler : this.handlers) {
            handler.abortEdit();
        }
    }
    
    @Override
    public void applyTextDelta(@NotNull final String path, final String baseChecksum) {
        this.log.finish();
        this.log.reportEntry(this.revision, path, this.currentDir != null, ActionKind.TEXT_DELTA, this.tokens.currentToken());
        if (this.currentDir == null) {
            return;
        }
        if (this.skipped.isNested()) {
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.applyTextDelta(path, baseChecksum);
        }
    }
    
    @Override
    public OutputStream textDeltaChunk(@NotNull final String path, @NotNull final SVNDiffWindow diffWindow) {
        this.log.finish();
        OutputStream stream = null;
        // Outside a branch or inside an excluded entry the caller gets null; otherwise, when
        // several handlers return a stream, only the last non-null one goes back to the caller.
        if (this.currentDir == null) {
            return null;
        }
        if (this.skipped.isNested()) {
            return null;
        }
        for (final DeltaEditor handler : this.handlers) {
            final OutputStream newStream = handler.textDeltaChunk(path, diffWindow);
            if (null == newStream) {
                continue;
            }
            stream = newStream;
        }
        return stream;
    }
    
    @Override
    public void textDeltaEnd(@NotNull final String path) {
        this.log.finish();
        if (this.currentDir == null) {
            return;
        }
        if (this.skipped.isNested()) {
            return;
        }
        for (final DeltaEditor handler : this.handlers) {
            handler.textDeltaEnd(path);
        }
    }
    
    @Override
    public void release() {
        // Runs in the forward order and without log.finish, unlike the other callbacks.
        for (final DeltaEditor handler : this.handlers) {
            handler.release();
        }
    }
    
    public void setRootOpened(final boolean rootOpened) {
        this.rootOpened = rootOpened;
    }
    
    public boolean isExcluded(final ExclusionRule rule) {
        return this.skipped.matches(rule);
    }
    
    public SkippedPaths getSkipped() {
        return this.skipped;
    }
    
    public void addHandler(final DeltaEditor handler) {
        // Resetting insertIndex makes the next insertHandler place its handler before the one just
        // added.
        this.handlers.add(handler);
        this.orderedHandlers.add(handler);
        this.insertIndex = -1;
    }
    
    // In closing order, inserted handlers go before the handler that was last when the first one was inserted.
    public void insertHandler(final DeltaEditor handler) {
        // Inserted handlers still receive forward calls after all earlier handlers.
        this.handlers.add(handler);
        if (this.orderedHandlers.size() == 0) {
            this.orderedHandlers.add(handler);
        }
        else {
            // Example: with orderedHandlers [A, B], inserting X anchors at 1 and gives [A, X, B],
            // and inserting Y then gives [A, Y, X, B]; inserts therefore close in reverse order of
            // insertion. With an empty list the first insert is appended and insertIndex stays -1,
            // so the next insert goes to index 0.
            if (this.insertIndex == -1) {
                this.insertIndex = this.orderedHandlers.size() - 1;
            }
            this.orderedHandlers.add(this.insertIndex, handler);
        }
    }
}
