/*
 * Rebuilds the text of each added or opened file from a base stream plus Subversion text deltas,
 * checks the result against checksums, and hands the sink either the rebuilt bytes or an existing
 * node. addFile or openFile picks the base and a fresh spill-over buffer. applyTextDelta,
 * textDeltaChunk and textDeltaEnd feed delta windows through one SVNDeltaProcessor into that
 * buffer. closeFile then decides what to send and runs the checks. Per-file state lives in mutable
 * fields, so one file's calls must end with closeFile before the next file starts. One file, named
 * by a system property, has its adds, opens, closes, property changes and delta output written to
 * the debug log.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDeltaProcessor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;
import lombok.SneakyThrows;

public class DebugDumpEditor extends AbstractEditor
{
    /**
     * Receives each finished file as bytes, a stream or an existing commit node, and tells
     * openFile which file and state are current.
     */
    private final ContentSink sink;
    /**
     * Handed to each TreeReader that createReceiver builds when a file is added with history.
     */
    private final EolConverter sourceRepo;
    private final StateFactory stateFactory;
    private final SVNDeltaProcessor deltaProcessor;
    private final boolean flagA;
    private final boolean flagB;
    private final boolean flagC;
    private final boolean flagD;
    private final ProgressLog log;
    private final TokenSource tokens;
    /**
     * Base content for the current file: NodeContentStream.EMPTY for a plain add, the copy
     * source's state for an add with history, or the sink's current state for an open; its
     * checksum stream is read as the base and its digest becomes actualChecksum.
     */
    private NodeContentStream currentReceiver;
    /**
     * Buffer that collects the rebuilt content; closeFile's finally block and release finish it.
     */
    private SpillOverOutputStream currentContent;
    /**
     * Set by applyTextDelta, cleared by addFile and openFile. Together with copiedFrom, it decides
     * whether content was built from a delta (see isDumping).
     */
    private boolean deltaPending;
    /**
     * True after an add that has a copy source, until applyTextDelta clears it.
     */
    private boolean copiedFrom;
    /**
     * Set when openFile finds no current file in the sink; closeFile then returns at once, and the
     * property and delta callbacks assert that it is false.
     */
    private boolean skipping;
    /**
     * Holds the checksum that textDeltaEnd returns for the rebuilt text, or the base's digest when
     * the base was copied into the buffer unchanged.
     */
    private String expectedChecksum;
    /**
     * Base checksum given to applyTextDelta; finishChecks compares it with the digest of the base
     * that was actually read.
     */
    private String baseChecksum;
    /**
     * Revision from targetRevision, used in log lines, progress entries and the dump stream.
     */
    private long revision;
    /**
     * Digest of currentReceiver, taken in closeFile after the receiver is closed.
     */
    private String actualChecksum;
    
    public DebugDumpEditor(final ContentSink sink, final EolConverter converter, final StateFactory stateFactory, final ProgressLog log, final TokenSource tokens, final boolean flagD, final boolean flagA, final boolean flagB, final boolean flagC) {
        this.sink = sink;
        this.sourceRepo = converter;
        this.stateFactory = stateFactory;
        this.log = log;
        this.tokens = tokens;
        this.flagD = flagD;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        // There is a single delta processor, so text deltas for two files cannot be in progress at
        // once.
        this.deltaProcessor = new SVNDeltaProcessor();
        this.expectedChecksum = null;
        this.baseChecksum = null;
    }
    
    @Override
    public void targetRevision(final long revision) {
        this.revision = revision;
    }
    
    @Override
    public void addFile(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
        // Clearing the previous file's checksums means a file without applyTextDelta keeps
        // baseChecksum null, and checkChecksum skips a null expected value.
        this.baseChecksum = null;
        this.actualChecksum = null;
        // Without a copy source the new file starts from empty content; with one, createReceiver
        // also installs the source's renamed snapshot in the sink.
        if (!this.hasPath(copyFromPath)) {
            this.currentReceiver = this.emptyState();
            this.copiedFrom = false;
        }
        else {
            final String finalCopyFromPath = (String) SvnLog.assertNotNull(copyFromPath);
            // The new node takes the last segment of path as its name, while its content comes
            // from copyFromPath at copyFromRevision.
            this.currentReceiver = this.createReceiver(SvnPathUtils.getName(path), finalCopyFromPath, copyFromRevision);
            this.copiedFrom = true;
        }
        this.currentContent = new SpillOverOutputStream();
        this.deltaPending = false;
        this.logAdded(path, copyFromPath, copyFromRevision);
        this.tokens.startFile();
        // Only openFile sets skipping, so an added file is never skipped.
        this.skipping = false;
    }
    
    @Override
    public void openFile(@NotNull final String path, final long revision) {
        this.baseChecksum = null;
        this.actualChecksum = null;
        // With no current file in the sink there is nothing to patch, so this open and its
        // closeFile are ignored; the previous receiver and buffer are left as they were.
        this.skipping = (this.sink.currentFile() == null);
        if (this.skipping) {
            return;
        }
        // The sink's current state is the base that any delta for this file is applied to.
        this.currentReceiver = this.currentFileState();
        this.currentContent = new SpillOverOutputStream();
        this.deltaPending = false;
        this.copiedFrom = false;
        this.logOpened(path);
        this.tokens.startFile();
    }
    
    @SneakyThrows
    @Override
    public void closeFile(@NotNull final String path, final String expectedChecksum) throws DcommitFailureException {
        if (this.skipping) {
            return;
        }
        this.logClosed(path, expectedChecksum);
        try {
            // With no delta applied, a repository-backed base is reused as is (isSameContent), and
            // any other base is copied into the buffer (sendsContent); after a delta both are
            // false and the buffer already holds the rebuilt text.
            final boolean isSameContent = !this.isDumping() && this.currentReceiver.isRepositoryBacked();
            final boolean sendsContent = !this.isDumping() && !isSameContent;
            if (sendsContent) {
                // Reading the base through its checksum stream is what makes getDigest below
                // describe these copied bytes.
                SvnFileUtils.copyStream(this.currentReceiver.getChecksumStream(), this.currentContent);
            }
            SvnFileUtils.closeQuietly(this.currentReceiver);
            SvnFileUtils.closeQuietly(this.currentContent);
            this.actualChecksum = this.currentReceiver.getDigest();
            if (sendsContent) {
                // Copied content has no textDeltaEnd result, so the field takes the digest
                // instead.
                this.expectedChecksum = this.actualChecksum;
            }
            if (isSameContent) {
                SvnLog.logger().info("successfully received '" + path + "'");
                // No checksum checks run on this path; the sink gets the existing node instead of
                // bytes.
                this.sendDelta((Commit) SvnLog.assertNotNull(this.currentReceiver.getNode()));
            }
            else {
                // The checks run before anything reaches the sink, so a mismatch throws
                // DcommitFailureException and nothing is sent for this file.
                this.finishChecks(path, expectedChecksum);
                SvnLog.logger().info("successfully received '" + path + "' with size=" + this.currentContent.getLength());
                this.sendContent(this.currentContent);
            }
            // finishFile reads the buffer's length, so it must run before the finally block
            // finishes the buffer.
            this.finishFile(path);
        }
        finally {
            // Runs even when a check throws, so every path out of closeFile past the skip check
            // finishes the buffer.
            this.currentContent.finish();
        }
    }
    
    @Override
    public void changeFileProperty(@NotNull final String path, @NotNull final String propName, final SVNPropertyValue value) {
        // Property changes are only logged here; the file's content is not affected.
        this.logProperty(path, propName, value);
        SvnLog.assertTrue(!this.skipping);
    }
    
    @Override
    public void applyTextDelta(@NotNull final String path, final String baseChecksum) {
        SvnLog.assertTrue(!this.skipping);
        this.baseChecksum = baseChecksum;
        // The processor reads the base from the receiver's checksum stream and writes the result
        // into the buffer, through a dumping wrapper for the traced file; true asks it to compute
        // the result's checksum, which textDeltaEnd returns.
        this.deltaProcessor.applyTextDelta(this.currentReceiver.getChecksumStream(), this.wrapDump(this.currentContent, path, this.revision), true);
        // Because copiedFrom is cleared along with this, isDumping is true for the rest of this
        // file.
        this.deltaPending = true;
        this.copiedFrom = false;
    }
    
    @Override
    public void textDeltaEnd(@NotNull final String path) {
        SvnLog.assertTrue(!this.skipping);
        // closeFile's finishChecks compares this checksum of the rebuilt text with the checksum
        // passed to closeFile.
        this.expectedChecksum = this.deltaProcessor.textDeltaEnd();
    }
    
    @SneakyThrows
    @Override
    public OutputStream textDeltaChunk(@NotNull final String path, @NotNull final SVNDiffWindow diffWindow) {
        SvnLog.assertTrue(!this.skipping);
        // The caller writes the window's data into the returned stream; progress is reported with
        // the buffer's length so far.
        final OutputStream stream = this.deltaProcessor.textDeltaChunk(diffWindow);
        this.reportTextDelta(path);
        return stream;
    }
    
    @SneakyThrows
    @Override
    public void release() {
        // Nulling the buffer makes a second release do nothing.
        if (this.currentContent != null) {
            this.currentContent.finish();
            this.currentContent = null;
        }
    }
    
    /**
     * Each log helper writes only when the path equals the traced file from dumpFilePath.
     */
    private void logAdded(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
        if (!this.isDumpTarget(path)) {
            return;
        }
        SvnLog.logger().debug("Added " + path + ((copyFromPath != null) ? (", copy-from-path=" + copyFromPath + ", copy-from-revision=" + copyFromRevision) : ""));
    }
    
    private void logOpened(@NotNull final String path) {
        if (!this.isDumpTarget(path)) {
            return;
        }
        SvnLog.logger().debug("Opened " + path);
    }
    
    private void logClosed(@NotNull final String path, final String expectedChecksum) {
        if (!this.isDumpTarget(path)) {
            return;
        }
        SvnLog.logger().debug("Closed " + path + ", expectedChecksum=" + expectedChecksum);
    }
    
    private void logProperty(@NotNull final String path, @NotNull final String propName, final SVNPropertyValue value) {
        if (!this.isDumpTarget(path)) {
            return;
        }
        // Entry and working-copy properties are ignored; only regular ones are logged.
        if (!SVNProperty.isRegularProperty(propName)) {
            return;
        }
        // A null value means the property is removed; a value that is neither string nor binary is
        // not logged.
        if (value == null) {
            SvnLog.logger().debug("Property " + propName + " is removed from " + path + " near r" + this.revision);
        }
        else if (value.isString()) {
            SvnLog.logger().debug("Property " + propName + " is set to \"" + value.getString() + "\" on " + path + " near r" + this.revision);
        }
        else if (value.isBinary()) {
            SvnLog.logger().debug("Property " + propName + " is set to some binary value on " + path + " near r" + this.revision);
        }
    }
    
    @NotNull
    private OutputStream wrapDump(@NotNull final OutputStream stream, @NotNull final String filePath, final long revision) {
        if (!this.isDumpTarget(filePath)) {
            return stream;
        }
        else {
            final DumpingOutputStream res = new DumpingOutputStream(stream, filePath, revision, SvnLog.logger());
            return res;
        }
    }
    
    private boolean isDumpTarget(@NotNull final String filePath) {
        // The system property is read on every call, so with it unset nothing matches and no
        // tracing happens.
        final String path = this.dumpFilePath();
        return null != path && path.equals(filePath);
    }
    
    // The file to trace is selected by a system property.
    private String dumpFilePath() {
        final String path = System.getProperty("svngitkit.debug.dump.file");
        if (path == null) {
            return null;
        }
        // A path given with a leading slash is made relative before it is compared with the
        // editor's paths.
        if (path.startsWith("/")) {
            return SvnPathUtils.toRelative(path);
        }
        return path;
    }
    
    private boolean hasPath(final String path) {
        return null != path;
    }
    
    private void finishChecks(final String path, final String expectedChecksum) throws DcommitFailureException {
        // After a delta, the server's checksum is compared with the processor's result, and the
        // base checksum with the digest of the base that was read; otherwise the server's checksum
        // is compared with the digest of the copied base.
        if (this.isDumping()) {
            this.checkChecksum(path, expectedChecksum, this.expectedChecksum);
            this.checkChecksum(path, this.baseChecksum, this.actualChecksum);
        }
        else {
            this.checkChecksum(path, expectedChecksum, this.actualChecksum);
        }
    }
    
    private void sendContent(@NotNull final SpillOverOutputStream stream) throws NorteRexException {
        final long len = stream.getLength();
        // Content still in memory goes to the sink as a byte array; content spilled out of memory
        // is streamed, and the stream is closed afterwards even if writing fails.
        if (stream.isInMemory()) {
            this.writeBytes(stream.toByteArray(), (int)len);
        }
        else {
            final InputStream content = stream.openStream(false);
            try {
                this.writeStream(content, len);
            }
            finally {
                SvnFileUtils.closeQuietly(content);
            }
        }
    }
    
    private void sendDelta(@NotNull final Commit commit) {
        // Each send path calls complete straight after setContent.
        this.sink.setContent(commit);
        this.sink.complete();
    }
    
    private void writeBytes(final byte[] bytes, final int len) {
        this.sink.setContent(bytes, 0, len);
        this.sink.complete();
    }
    
    private void writeStream(final InputStream content, final long len) {
        this.sink.setContent(content, len);
        this.sink.complete();
    }
    
    private void finishFile(@NotNull final String path) {
        // Makes a last progress entry with the final length before the token source is told the
        // file's size.
        this.reportTextDelta(path);
        this.tokens.finishFile(this.currentContent.getLength());
    }
    
    private void reportTextDelta(final String path) {
        // The token comes from the token source for the buffer's current length and goes into a
        // TEXT_DELTA progress entry for this revision and path.
        final long token = this.tokens.tokenFor(this.currentContent.getLength());
        this.log.reportEntry(this.revision, path, true, ActionKind.TEXT_DELTA, token);
    }
    
    // True when a text delta was applied after the last add or open.
    private boolean isDumping() {
        // Because applyTextDelta clears copiedFrom, after any delta this equals deltaPending; it
        // is false for an add or open with no delta.
        return !this.copiedFrom && this.deltaPending;
    }
    
    @NotNull
    private NodeContentStream createReceiver(final String path, @NotNull final String copyFromPath, final long copyFromRevision) {
        // Opens a cursor on the copy source's parent at copyFromRevision, selects the source file,
        // takes its snapshot and state, renames the snapshot and installs it in the sink, then
        // clears the selection; the returned state is the base for any delta.
        final TreeReader copier = new TreeReader(this.sourceRepo, this.stateFactory, this.flagD, this.flagA, this.flagB, this.flagC);
        final TreeCursor cursor = copier.open(null, -1L, SvnPathUtils.getParent(copyFromPath), copyFromRevision);
        cursor.selectFile(SvnPathUtils.getName(copyFromPath));
        final Snapshot s = cursor.getSnapshot();
        final NodeContentStream properties = cursor.getState();
        s.setName(path);
        this.sink.setSnapshot(s);
        cursor.selectFile((String) null);
        return properties;
    }
    
    private NodeContentStream currentFileState() {
        return this.sink.currentState();
    }
    
    private NodeContentStream emptyState() {
        return NodeContentStream.EMPTY;
    }
    
    private void checkChecksum(@NotNull final String path, final String expectedChecksum, @NotNull final String actualChecksum) throws DcommitFailureException {
        // A null or empty expected checksum skips the check; any other difference throws, with the
        // path and both values in the message.
        if (expectedChecksum != null && expectedChecksum.length() > 0 && !expectedChecksum.equals(actualChecksum)) {
            throw DcommitFailureException.create(DcommitIssue.MAYBE_ISSUE4129, new WrappedVcsException("Checksum mismatch in " + path + ": expected " + expectedChecksum + " but found " + actualChecksum));
        }
    }
}
