/*
 * Computes the status of each indexed path in a non-bare Git working tree by comparing the index,
 * the HEAD tree and working-tree file metadata. scan builds a scanner and walks the index once,
 * filling an EntryMap with one IndexEntryNode per path that carries HEAD and index ids and modes,
 * a stage bitmask and a chained MD5 digest of the index entry, plus synthesized directory nodes
 * that list their file, directory and submodule children. Callers then pass each node with its
 * working-tree metadata to getModifications, which first compares cached stat data through
 * compareStat and hashes content only when those flags or a racy timestamp call for it. Static
 * settings read once at class load control forced content comparison, exact timestamps,
 * assume-unchanged handling, single-path tracing and filename decoding. When stat data differs but
 * content matches, statInformationOutdated is raised for the caller.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

class StatusScanner {
    /**
     * Info level carries per-path tracing; trace level also dumps working-tree file and index blob
     * contents when content differs.
     */
    private static final Logger2 indexLog = LoggerFactory.getLogger("norterex.status.index");
    /**
     * The refresh.* key wins and the older statusscanner.* key serves as its default; when true,
     * getModifications goes on to hash content even if compareStat reports no change.
     */
    private static final boolean forceContentComparison = ConfigReader.getBoolean("refresh.forceContentComparison", ConfigReader.getBoolean("statusscanner.force-content-comparison", false));
    /**
     * When true, isSameTimestamp drops its whole-second leniency and requires millisecond
     * equality.
     */
    private static final boolean exactTimestampComparison = ConfigReader.getBoolean("refresh.exactTimestampComparison", ConfigReader.getBoolean("statusscanner.exact-timestamp-comparison", false));
    /**
     * When false, entries carrying the assume-valid bit are reported unchanged without any stat or
     * content check.
     */
    public static final boolean checkAssumeUnchangedFiles = ConfigReader.getBoolean("refresh.checkAssumeUnchangedFiles", true);
    /**
     * Normalized path from configuration; isTraced matches only this one path, so only it gets
     * info-level trace lines.
     */
    private static final String tracePath;
    /**
     * One-byte markers fed into computeEntryDigest for each boolean entry flag, so a flag flip
     * changes the digest.
     */
    private static final byte[] falseFlag;
    private static final byte[] trueFlag;
    /**
     * Tri-state override for filename decoding: null follows the Git version check, TRUE or FALSE
     * replaces it in toPath.
     */
    private static Boolean forceUnicodeFilenames;
    private final boolean inspectEol;
    private final IgnoreRules pathFilter;
    private final Repository repository;
    private final boolean gitCompatibleMode;
    /**
     * Opens submodule repositories and, for trace logging, this repository; each repository opened
     * here is saved in a finally block.
     */
    private final RepoFactory repositoryCache;
    /**
     * Passed to EntryMap and every AssumeUnchangedSet, so they all compare paths the same way.
     */
    private final CaseSensitivity pathPool;
    private final File workTree;
    /**
     * Filled only by walkIndex; holds real entries keyed by path as well as placeholder directory
     * nodes that have no ids.
     */
    private final EntryMap indexEntries;
    private final boolean fileModeSupported;
    private final boolean symlinksSupported;
    private final boolean trustCTime;
    /**
     * Chooses how raw index path bytes are decoded in toPath unless forceUnicodeFilenames
     * overrides it.
     */
    final boolean unicodeFilenames;
    private final BlobIdComputer fileHasher;
    /**
     * Modification time of the index file taken at the start of walkIndex; isRacy compares entry
     * times against it, and 0 disables the racy check.
     */
    private long indexLastModified;
    /**
     * Set when a stat difference turned out to have identical content, meaning the cached stat
     * data in the index no longer matches the file.
     */
    private boolean statInformationOutdated;

    /**
     * The returned scanner is already populated; cancellation before or during the walk surfaces
     * as ProcessCancelledException.
     */
    public static StatusScanner scan(IgnoreRules pathFilter, GitIndex index, Repository r, RepoFactory repositoryCache, RepoConfig config, Cancellable cancellable, CaseSensitivity pathPool, boolean gitCompatibleMode, boolean inspectEol) throws ProcessException, IOException {
        StatusScanner scanner = new StatusScanner(pathFilter, r, repositoryCache, config, pathPool, gitCompatibleMode, inspectEol);
        try {
            scanner.walkIndex(pathFilter, index, r, cancellable);
            return scanner;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Stage bits come from walkIndex as 1 << stage, so 2 marks stage 1, 4 stage 2 and 8 stage 3,
     * while bit 1 (stage 0) is ignored. With the stage-1 bit: both 4 and 8 give BOTH_MODIFIED,
     * only 4 gives DELETED_BY_THEM, only 8 gives DELETED_BY_US, neither gives BOTH_DELETED.
     * Without it: both give BOTH_ADDED, 4 gives ADDED_BY_US, 8 gives ADDED_BY_THEM, none gives
     * null. Example: stages 1 and 3 give 2|8 = 10, which yields DELETED_BY_US. A node without an
     * index id counts as having no stages.
     */
    public static ConflictStatus getConflictStatus(@NotNull IndexEntryNode entry) {
        int indexFlags;
        if (entry.getIndexId() != null) {
            indexFlags = entry.getStages();
        } else {
            indexFlags = 0;
        }

        boolean isMerge = (indexFlags & 2) > 0;
        boolean addedByUs = (indexFlags & 4) > 0;
        boolean removedByUs = (indexFlags & 8) > 0;
        if (isMerge) {
            if (addedByUs) {
                return removedByUs ? ConflictStatus.BOTH_MODIFIED : ConflictStatus.DELETED_BY_THEM;
            } else {
                return removedByUs ? ConflictStatus.DELETED_BY_US : ConflictStatus.BOTH_DELETED;
            }
        } else if (addedByUs) {
            return removedByUs ? ConflictStatus.BOTH_ADDED : ConflictStatus.ADDED_BY_US;
        } else {
            return removedByUs ? ConflictStatus.ADDED_BY_THEM : null;
        }
    }

    /**
     * Any bit above 1 means a stage 1 to 3 entry, so conflicts override the recorded change; a
     * plain stage-0 entry has flags 1 and is not conflicted. Placeholder directory nodes with
     * neither id fall through to null.
     */
    public static GitFileStatusType getChangeType(@NotNull IndexEntryNode entry) {
        ObjectId indexId = entry.getIndexId();
        int indexFlags;
        if (indexId != null) {
            indexFlags = entry.getStages();
        } else {
            indexFlags = 0;
        }

        Modification change = entry.getChange();
        if (indexFlags > 1) {
            return GitFileStatusType.conflicted;
        } else if (change == Modification.modified) {
            return GitFileStatusType.modified;
        } else if (change == Modification.added) {
            return GitFileStatusType.added;
        } else if (change == Modification.intentToAdd) {
            return GitFileStatusType.intentToAdd;
        } else if (change == Modification.removed) {
            return GitFileStatusType.removed;
        } else {
            return indexId != null || entry.getHeadId() != null ? GitFileStatusType.unchanged : null;
        }
    }

    /**
     * Reads the index file on its own, separately from scan, and maps each path to a digest that
     * folds all of its stages together; skip-worktree entries are left out of the map but still
     * take part in the duplicate check.
     */
    @SneakyThrows
    public static Map readIndexEntries(Repository r, RepoConfig config) throws IOException {
        boolean unicodeGitVersion = config.isAtLeast171();
        File indexFile = r.getIndexFile();
        DirCache cache = new DirCache(indexFile, r.getFS());
        cache.read();
        MessageDigest digest = newMd5Digest();
        int entryCount = cache.getEntryCount();
        // Capacity entryCount with load factor 1.0 puts the resize threshold at or above
        // entryCount, so filling the map never rehashes.
        Map<FilePath, ContentDigest> indexEntries = new HashMap<>(entryCount, 1.0F);
        FilePath lastPath = null;
        byte[] lastRawPath = null;
        int lastStage = -1;

        for (int i = 0; i < entryCount; ++i) {
            DirCacheEntry entry = cache.getEntry(i);
            FilePath path = toPath(entry.getRawPath(), unicodeGitVersion);
            int stage = entry.getStage();
            // DirCache orders entries by path and then stage, so meeting the same decoded path
            // again with a stage not above the previous one means two entries collide after
            // decoding.
            if (ObjectUtil.equal(lastPath, path) && lastStage >= stage) {
                throwDuplicateEntry(indexFile, path, entry.getRawPath(), lastRawPath);
            }

            lastPath = path;
            lastRawPath = entry.getRawPath();
            lastStage = stage;
            if (!entry.isSkipWorkTree()) {
                // The digest already stored for this path is chained in, so for a conflicted path
                // stages 1, 2 and 3 fold into a single value.
                indexEntries.put(path, computeEntryDigest(entry, indexEntries.get(path), digest));
            }
        }

        return indexEntries;
    }

    /**
     * Bare repositories are rejected. core.filemode, core.symlinks and core.trustctime default to
     * true when unset, and autocrlf values TRUE or INPUT make the hasher normalize line endings.
     */
    private StatusScanner(IgnoreRules pathFilter, Repository r, RepoFactory repositoryCache, RepoConfig config, CaseSensitivity pathPool, boolean gitCompatibleMode, boolean inspectEol) throws ProcessException {
        Preconditions.checkArgument(!r.isBare());
        this.pathFilter = pathFilter;
        this.repository = r;
        this.repositoryCache = repositoryCache;
        this.workTree = r.getWorkTree();
        this.pathPool = pathPool;
        this.fileModeSupported = config.getLayeredBoolean(r, "core", "filemode", true);
        this.symlinksSupported = config.getLayeredBoolean(r, "core", "symlinks", true);
        this.trustCTime = config.getLayeredBoolean(r, "core", "trustctime", true);
        this.unicodeFilenames = config.isAtLeast171();
        this.indexEntries = new EntryMap(pathPool);
        AutoCRLF autoCRLF = (AutoCRLF) config.getLayeredEnum(r, "core", "autocrlf", AutoCRLF.FALSE);
        boolean autoCRLFEnabled = autoCRLF == AutoCRLF.TRUE || autoCRLF == AutoCRLF.INPUT;
        this.fileHasher = new BlobIdComputer(r, autoCRLFEnabled);
        this.gitCompatibleMode = gitCompatibleMode;
        this.inspectEol = inspectEol;
    }

    /**
     * Placeholder nodes created for directories have neither a HEAD nor an index id and are
     * skipped by the inner do/while; every other key is collected.
     */
    public Collection<FilePath> getIndexedPaths() {
        List<FilePath> res = new ArrayList<>();
        Iterator iterator = this.indexEntries.keys().iterator();

        while (true) {
            FilePath path;
            IndexEntryNode entry;
            do {
                if (!iterator.hasNext()) {
                    return res;
                }

                path = (FilePath) iterator.next();
                entry = (IndexEntryNode) this.indexEntries.get(path);
            } while (entry.getHeadId() == null && entry.getIndexId() == null);

            res.add(path);
        }
    }

    /**
     * Collects paths whose index or HEAD mode is a gitlink and which pass the path filter; each
     * check uses a fresh PathMemo, so no filter result is reused between paths.
     */
    public List<PathEntry> getSubmoduleChanges() {
        List<PathEntry> res = new ArrayList<>();
        Iterator iterator = this.indexEntries.values().iterator();

        while (iterator.hasNext()) {
            IndexEntryNode entry = (IndexEntryNode) iterator.next();
            ObjectId indexId = entry.getIndexId();
            ObjectId headId = entry.getHeadId();
            FilePath path = entry.getPath();
            if ((indexId != null && entry.getIndexMode() == FileMode.GITLINK || headId != null && entry.getHeadMode() == FileMode.GITLINK) && isPathIncluded(this.pathFilter, path, new PathMemo())) {
                res.add(new PathEntry(path));
            }
        }

        return res;
    }

    /**
     * Returns null when the entry has no index id or when stat data shows no change and content
     * comparison is not forced; otherwise it returns a ModificationResult. Cheap stat checks run
     * first, and hashing only happens on the paths below.
     */
    @SneakyThrows
    public ModificationResult getModifications(@NotNull IndexEntryNode entry, FileMetadata workingTreeFile, TextMode mode, Cancellable cancellable) {
        FilePath path = entry.getPath();
        if (isTraced(path)) {
            indexLog.info(path + ": get modifications (autocrlf=" + this.fileHasher.isAutoCrlf() + ";inspectEol=" + this.inspectEol + ";gitCompatibleMode=" + this.gitCompatibleMode + ";fileModeSupported=" + this.fileModeSupported + ";symlinksSupported=" + this.symlinksSupported + ";trustCTime=" + this.trustCTime + ";unicodeGitVersion=" + this.unicodeFilenames + ")");
        }

        try {
            ObjectId indexId = entry.getIndexId();
            if (indexId == null) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": indexId=null");
                }

                return null;
            } else {
                // Result is a bitmask: 1 mtime, 2 ctime, 8 mode, 32 data, 64 type, as set in
                // getChangeFlags and compareStat.
                int changeType = compareStat(entry, workingTreeFile, this.fileModeSupported, this.symlinksSupported, this.trustCTime, mode, this.indexLastModified, this.fileHasher, this.repositoryCache, cancellable, this.workTree);
                if (changeType == 0 && !forceContentComparison) {
                    if (isTraced(path)) {
                        indexLog.info(path + ": unchanged");
                    }

                    return null;
                } else {
                    // Computed only for entries whose index differs from HEAD; true when the
                    // working tree again matches HEAD in mode and content, and it is handed on as
                    // the keepModification argument.
                    boolean equalHead = entry.getHeadId() != null && entry.getChange() == Modification.modified && !isModifiedAgainstHead(entry, workingTreeFile, mode, this.fileModeSupported, this.symlinksSupported, this.fileHasher, cancellable);
                    if (isTraced(entry.getPath())) {
                        indexLog.info(entry.getPath() + ": equalHead=" + equalHead);
                    }

                    boolean dataChanged = (changeType & 32) != 0;
                    boolean modeChanged = (changeType & 8) != 0;
                    boolean typeChanged = (changeType & 64) != 0;
                    if (isTraced(path)) {
                        indexLog.info(path + ": dataChanged=" + dataChanged);
                        indexLog.info(path + ": modeChanged=" + modeChanged);
                        indexLog.info(path + ": typeChanged=" + typeChanged);
                    }

                    // A type change returns at once with both content flags set and no hashing.
                    if (typeChanged) {
                        return ModificationResult.create(true, true, false, modeChanged, true, equalHead);
                    } else if (dataChanged && entry.getIndexMode() == FileMode.GITLINK) {
                        if (isTraced(path)) {
                            indexLog.info(path + ": dataChanged, GITLINK");
                        }

                        return ModificationResult.create(true, true, false, false, false, equalHead);
                    } else {
                        // In git-compatible mode a stat data difference on a non-empty index entry
                        // counts as modified even if the content hash matches.
                        boolean modifiedForced = dataChanged && entry.getIndexSize() != 0 && this.gitCompatibleMode;
                        // Hashes the working-tree file or symlink target and compares it with the
                        // index blob; the title is passed only at trace level, which dumps the
                        // file.
                        boolean modifiedActually = hasContentChanged(workingTreeFile, mode, indexId, this.fileHasher, indexLog.isTraceEnabled() ? "Working Tree:" : null, workingTreeFile.getType(), cancellable);
                        boolean regularFile = isRegularFile(entry.getIndexMode());
                        boolean binary = TextMode.FALSE.equals(mode);
                        boolean modeModified = modeChanged || isModeChanged(workingTreeFile, entry.getIndexMode(), this.fileModeSupported, this.symlinksSupported);
                        if (isTraced(path)) {
                            indexLog.info(path + ": modifiedForced=" + modifiedForced);
                            indexLog.info(path + ": modifiedActually=" + modifiedActually);
                            indexLog.info(path + ": regularFile=" + regularFile);
                            indexLog.info(path + ": binary=" + binary);
                            indexLog.info(path + ": modeModified=" + modeModified);
                        }

                        // Only regular files with real content changes reach the line-ending
                        // analysis in create with modified set.
                        if (modifiedActually && regularFile) {
                            if (indexLog.isTraceEnabled()) {
                                logIndexBlob(this.workTree, this.repositoryCache, indexId);
                            }

                            return create(true, modeModified, equalHead, workingTreeFile, indexId, binary, regularFile, cancellable);
                        } else {
                            // Stat said changed but the content matched, so the index's cached
                            // stat data is stale and the caller can refresh it.
                            if (!modifiedActually) {
                                this.statInformationOutdated = true;
                                if (isTraced(path)) {
                                    indexLog.info(path + ": statInformationOutdated");
                                }
                            }

                            // For symlinks and other non-regular entries a content difference
                            // counts directly; otherwise only the forced flag can mark the entry
                            // modified.
                            boolean modified = modifiedForced || modifiedActually && !regularFile;
                            if (isTraced(path)) {
                                indexLog.info(path + ": modified=" + modified);
                            }

                            return create(modified, modeModified, equalHead, workingTreeFile, indexId, binary, regularFile, cancellable);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // IOExceptions are wrapped; @SneakyThrows lets the checked ProcessException leave
            // without a throws clause.
            throw new ProcessException(e);
        }
    }

    public boolean isStatInformationOutdated() {
        return this.statInformationOutdated;
    }

    /**
     * A null path yields null; a path outside the filter raises InternalError with both the path
     * and the filter in the message.
     */
    public IndexEntryNode getEntry(FilePath path) {
        if (path == null) {
            return null;
        } else if (!isPathIncluded(this.pathFilter, path, new PathMemo())) {
            throw new InternalError(path + "\n" + this.pathFilter);
        } else {
            return (IndexEntryNode) this.indexEntries.get(path);
        }
    }

    @SneakyThrows
    private void walkIndex(IgnoreRules pathFilter, GitIndex index, Repository r, Cancellable cancellable) throws IOException {
        if (cancellable.isCancelled()) {
            throw new ProcessCancelledException();
        } else {
            File workTree = r.getWorkTree();
            long t0 = System.currentTimeMillis();
            indexLog.debug("Starting index walk for " + workTree + " (fileModeSupported=" + this.fileModeSupported + ";autocrlf=" + this.fileHasher.isAutoCrlf() + ")");
            File indexFile = r.getIndexFile();
            // The GitIndex handed in must refer to this repository's index file.
            Preconditions.checkArgument(index.getDirectory().equals(indexFile));
            // Captured before the cache is read, so isRacy later treats entries stamped at or
            // after this time as unreliable.
            this.indexLastModified = indexFile.lastModified();
            MessageDigest digest = newMd5Digest();
            PathMemo indexFilterPathMemo = new PathMemo();
            DirCache cache = index.readCache();
            AssumeUnchangedSet includedPaths = new AssumeUnchangedSet(this.pathPool);
            AssumeUnchangedSet visitedPaths = new AssumeUnchangedSet(this.pathPool);
            AssumeUnchangedSet skipWorkTreeFlags = new AssumeUnchangedSet(this.pathPool);
            AssumeUnchangedSet ignoreSkipWorkTreeFlags = new AssumeUnchangedSet(this.pathPool);
            FilePath lastPath = null;
            boolean lastSkipWorkTree = false;

            for (int i = 0; i < cache.getEntryCount(); ++i) {
                DirCacheEntry entry = cache.getEntry(i);
                boolean skipWorkTree = entry.isSkipWorkTree();
                // Works on the parent directory of each entry; consecutive entries in the same
                // directory are handled once unless the skip-worktree bit changes between them.
                FilePath path = toPath(entry.getRawPath(), this.unicodeFilenames).getParent();
                if (!ObjectUtil.equal(lastPath, path) || lastSkipWorkTree != skipWorkTree) {
                    lastPath = path;
                    lastSkipWorkTree = skipWorkTree;

                    // Climbs until it meets an already visited ancestor, so each directory is
                    // tested against the filter only once.
                    for (FilePath p = path; p != null && visitedPaths.add(p); p = p.getParent()) {
                        if (isPathIncluded(pathFilter, p, indexFilterPathMemo)) {
                            includedPaths.add(p);
                        }
                    }

                    // mark the directory and its ancestors until one is already marked
                    if (skipWorkTree) {
                        for (FilePath p = path; p != null && skipWorkTreeFlags.add(p); p = p.getParent()) {
                            ;
                        }
                    } else {
                        // Directories holding at least one entry without skip-worktree go into
                        // this set; a directory can end up in both sets.
                        for (FilePath p = path; p != null && ignoreSkipWorkTreeFlags.add(p); p = p.getParent()) {
                            ;
                        }
                    }
                }
            }

            // Stays null when HEAD does not resolve, for example on an unborn branch, and the HEAD
            // passes are then skipped.
            RevTree headTree;
            ObjectId headCommitId = r.resolve("HEAD");
            if (headCommitId != null) {
                // A resolvable HEAD whose commit cannot be found is reported as a ProcessException
                // rather than treated as unborn.
                RevCommit headCommit = LocalRepository2.findCommit(r, (AnyObjectId) headCommitId);
                if (headCommit == null) {
                    throw new ProcessException("HEAD points to invalid commit '" + headCommitId + "'.");
                }

                headTree = headCommit.getTree();
            } else {
                headTree = null;
            }

            if (headTree != null) {
                TreeWalk treeWalk = new TreeWalk(r);
                treeWalk.setRecursive(true);
                treeWalk.reset();
                treeWalk.addTree(headTree);
                FilePath lastHeadPath = null;

                while (treeWalk.next()) {
                    // Second pass over HEAD's directories, so paths present only in HEAD still get
                    // their directories visited and filtered.
                    FilePath path = toPath(treeWalk.getRawPath(), this.unicodeFilenames).getParent();
                    if (!ObjectUtil.equal(lastHeadPath, path)) {
                        lastHeadPath = path;

                        for (FilePath p = path; p != null && visitedPaths.add(p); p = p.getParent()) {
                            if (isPathIncluded(pathFilter, p, indexFilterPathMemo)) {
                                includedPaths.add(p);
                            }
                        }

                        // A HEAD directory counts as not skip-worktree unless the index marked it
                        // so; the climb passes over skip-marked directories and stops at the first
                        // one already in the ignore set.
                        for (FilePath p = path; p != null && (skipWorkTreeFlags.contains(p) || ignoreSkipWorkTreeFlags.add(p)); p = p.getParent()) {
                            ;
                        }
                    }
                }
            }

            {
                TreeWalk treeWalk = new TreeWalk(r);
                treeWalk.setRecursive(true);
                treeWalk.reset();
                // Tree 0 is always the index and tree 1 is HEAD when present; tree 1 is read below
                // only when headCommitId is set, which is exactly when headTree was added.
                treeWalk.addTree(new DirCacheIterator(cache));
                if (headTree != null) {
                    treeWalk.addTree(headTree);
                }

                // The filter receives this scanner and the shared memo, so it can restrict the
                // walk to included paths.
                treeWalk.setFilter(new StatusTreeFilter(this, treeWalk, pathFilter, indexFilterPathMemo));
                byte[] lastRawPath = null;
                int lastStage = -1;

                while (treeWalk.next()) {
                    byte[] rawPath = treeWalk.getRawPath();
                    FilePath path = toPath(rawPath, this.unicodeFilenames);
                    if (cancellable.isCancelled()) {
                        throw new ProcessCancelledException();
                    }

                    if (Assertions.enabled) {
                        Preconditions.checkArgument(isPathIncluded(pathFilter, path, indexFilterPathMemo));
                    }

                    IndexEntryNode existingNode = (IndexEntryNode) this.indexEntries.get(path);
                    // A zero id means the path has no entry in that tree, and nullIfZero turns it
                    // into null.
                    ObjectId indexId = nullIfZero(treeWalk.getObjectId(0));
                    ObjectId headId = null;
                    FileMode headMode = null;
                    FileMode indexMode = treeWalk.getFileMode(0);
                    if (headCommitId != null) {
                        headId = nullIfZero(treeWalk.getObjectId(1));
                        headMode = treeWalk.getFileMode(1);
                    }

                    int stage = 0;
                    boolean assumeUnchanged = false;
                    boolean updateNeeded = false;
                    long cachedLastModified = 0L;
                    long cachedCreationTime = 0L;
                    int cachedSize = 0;
                    boolean smudged = false;
                    boolean intentToAdd = false;
                    boolean entrySkipWorkTree = false;
                    ContentDigest entryDigest = ContentDigest.EMPTY;
                    // Index-side fields and the digest are filled only when the index holds this
                    // path; otherwise the defaults above stand.
                    if (indexId != null) {
                        DirCacheIterator indexTree = (DirCacheIterator) treeWalk.getTree(0, DirCacheIterator.class);
                        DirCacheEntry gitEntry = indexTree.getDirCacheEntry();
                        Preconditions.checkNotNull(gitEntry);
                        int entryStage = gitEntry.getStage();
                        // one bit per stage
                        stage = 1 << entryStage;
                        assumeUnchanged = gitEntry.isAssumeValid();
                        updateNeeded = gitEntry.isUpdateNeeded();
                        cachedSize = gitEntry.getLength();
                        cachedLastModified = gitEntry.getLastModified();
                        cachedCreationTime = gitEntry.getCreationTime();
                        smudged = gitEntry.isSmudged();
                        intentToAdd = gitEntry.isIntentToAdd();
                        entrySkipWorkTree = gitEntry.isSkipWorkTree();
                        entryDigest = computeEntryDigest(gitEntry, existingNode != null ? existingNode.getFileInfo() : null, digest);
                        // DirCache sorts by raw path and then stage, so a repeated raw path with a
                        // stage not above the last one breaks that order.
                        if (lastRawPath != null && Arrays.equals(lastRawPath, rawPath) && lastStage >= entryStage) {
                            throw new InternalError(String.valueOf(path));
                        }

                        lastRawPath = rawPath;
                        lastStage = entryStage;
                    }

                    // A new node is built when none is stored or when the map returns a node whose
                    // path is not equal to this one; otherwise this is another stage of a known
                    // path.
                    if (existingNode == null || !ObjectUtil.equal(existingNode.getPath(), path)) {
                        IndexEntryNode node = new IndexEntryNode(path, rawPath, headId, headMode, indexId, indexMode, stage, assumeUnchanged, entrySkipWorkTree, updateNeeded, cachedLastModified, cachedCreationTime, cachedSize, smudged, entryDigest);
                        // No HEAD id means added or intent-to-add; no index id means removed
                        // unless HEAD holds a tree there; both present means modified when id or
                        // mode differ. Example: same blob with HEAD 100644 and index 100755 gives
                        // modified.
                        if (headId == null) {
                            node.setChange(intentToAdd ? Modification.intentToAdd : Modification.added);
                        } else if (indexId == null) {
                            if (headMode != FileMode.TREE) {
                                node.setChange(Modification.removed);
                            }
                        } else if (!headId.equals(indexId) || !headMode.equals(indexMode)) {
                            node.setChange(Modification.modified);
                        }

                        // A stored node that has an index id keeps its slot and takes the new node
                        // as replacement; a HEAD-only node is displaced and becomes the new node's
                        // replacement instead.
                        if (existingNode != null) {
                            if (existingNode.getIndexId() != null) {
                                existingNode.setReplacement(node);
                                continue;
                            }

                            node.setReplacement(existingNode);
                        }

                        this.indexEntries.put(path, node);
                        // Gitlinks on either side are listed as submodule children of the parent
                        // rather than as files.
                        if (indexMode != FileMode.GITLINK && headMode != FileMode.GITLINK) {
                            addToParent(path, EntryKind.file, node.getChange());
                        } else {
                            node.markSubmodule(path);
                            addToParent(path, EntryKind.submodule, node.getChange());
                        }

                        // Builds the directory chain up to the root so every ancestor lists this
                        // path's directory.
                        if (!path.isRoot()) {
                            addDirectoryParents(path.getParent());
                        }
                    } else {
                        int oldStage = existingNode.getStages();
                        if (indexId != null && (oldStage & stage) != 0) {
                            throwDuplicateEntry(indexFile, path, rawPath, existingNode.getRawPath());
                        }

                        existingNode.setStages(oldStage | stage);
                        existingNode.setFileInfo(entryDigest);
                    }
                }

                // Gives every included directory a node even when no entry lies in it; the sorted
                // order keeps the resulting child lists deterministic.
                for (FilePath path : (List<FilePath>) CollectionSorter.sorted(includedPaths.getPaths(), FilePathComparator.INSTANCE)) {
                    if (this.indexEntries.get(path) == null) {
                        IndexEntryNode placeholderNode = createPlaceholderEntry(path);
                        this.indexEntries.put(path, placeholderNode);
                        this.addDirectoryParents(path);
                    }
                }

                // The root node exists only when some path was added; after propagation the root
                // itself is reported clean.
                IndexEntryNode rootNode = (IndexEntryNode) this.indexEntries.get(FilePath.ROOT);
                if (rootNode != null) {
                    this.propagateFlags(rootNode, ignoreSkipWorkTreeFlags, skipWorkTreeFlags);
                    rootNode.setDirty(false);
                }

                indexLog.debug("Index walk for " + workTree + " finished (" + (System.currentTimeMillis() - t0) + "ms)");
            }
        }
    }

    /**
     * Registers each path as a directory of its parent and climbs until addToParent reports the
     * link already present or the root is reached.
     */
    private void addDirectoryParents(FilePath path) {
        while (path != null && this.addToParent(path, EntryKind.directory, null)) {
            path = path.getParent();
        }

    }

    /**
     * Returns true only when the child was newly added, which lets addDirectoryParents stop early;
     * a missing parent gets a placeholder node. A parent that has ids of its own is a file
     * standing where a directory is needed, logged only at trace level.
     */
    private boolean addToParent(FilePath path, EntryKind type, Modification modification) {
        FilePath parentPath = path.getParent();
        if (parentPath == null) {
            return false;
        } else {
            IndexEntryNode parentNode = (IndexEntryNode) this.indexEntries.get(parentPath);
            if (parentNode == null) {
                parentNode = createPlaceholderEntry(parentPath);
                this.indexEntries.put(parentPath, parentNode);
            } else if ((parentNode.getIndexId() != null || parentNode.getHeadId() != null) && indexLog.isTraceEnabled()) {
                indexLog.trace("Obstruction at " + path);
                indexLog.trace("Path " + path);
                indexLog.trace("Type " + type);
                indexLog.trace("Modification " + modification);
                indexLog.trace("Parent: " + new File(this.workTree, parentNode.getPath().toString()));
                indexLog.trace("Parent-Entry: " + parentNode);
                indexLog.trace("Parent is file: " + new File(this.workTree, parentNode.getPath().toString()).isFile());
            }

            List<FilePath> children;
            if (type == EntryKind.file) {
                children = parentNode.getFiles();
                if (children == null) {
                    children = new ArrayList<>();
                    parentNode.setFiles(children);
                }
            } else if (type == EntryKind.directory) {
                children = parentNode.getDirectories();
                if (children == null) {
                    children = new ArrayList<>();
                    parentNode.setDirectories(children);
                }
            } else {
                if (type != EntryKind.submodule) {
                    throw new InternalError();
                }

                children = parentNode.getSubmodules();
                if (children == null) {
                    children = new ArrayList<>();
                    parentNode.setSubmodules(children);
                }
            }

            // Linear scan keeps each child listed once even when many entries share a directory.
            if (children.contains(path)) {
                return false;
            } else {
                children.add(path);
                return true;
            }
        }
    }

    /**
     * Post-order over the directory tree: children are handled before their parent. A directory
     * with any non-skip-worktree entry loses its modifications and is marked clean; one reached
     * only by skip-worktree entries is marked dirty.
     */
    private void propagateFlags(@NotNull IndexEntryNode node, @NotNull AssumeUnchangedSet ignoreSkipWorkTreeFlags, @NotNull AssumeUnchangedSet skipWorkTreeFlags) {
        List<FilePath> directories = node.getDirectories();
        if (directories != null) {
            Iterator iterator = directories.iterator();

            while (iterator.hasNext()) {
                FilePath path = (FilePath) iterator.next();
                this.propagateFlags((IndexEntryNode) Preconditions.checkNotNull(this.indexEntries.get(path)), ignoreSkipWorkTreeFlags, skipWorkTreeFlags);
            }
        }

        if (ignoreSkipWorkTreeFlags.contains(node.getPath())) {
            node.clearModifications();
            node.setDirty(false);
        } else if (skipWorkTreeFlags.contains(node.getPath())) {
            node.setDirty(true);
        }

    }

    /**
     * With EOL inspection on, a modified regular text file is hashed three ways: raw, with
     * CrLfInputStream applied, and the index blob with CrLfInputStream applied. lfModified
     * compares the two converted hashes, and crlfModified compares the raw hash with the index id.
     * Binary or non-regular content sets lfModified alone, and a path that is not a file on disk
     * leaves both false.
     */
    @SneakyThrows
    private ModificationResult create(boolean modified, boolean modeModified, boolean keepModification, FileMetadata workingTreeFile, ObjectId indexId, boolean binary, boolean regularFile, Cancellable cancellable) {
        if (modified && this.inspectEol) {
            File file = (File) Preconditions.checkNotNull(workingTreeFile.getFile());
            boolean lfModified = false;
            boolean crlfModified = false;
            if (!file.isFile()) {
                lfModified = false;
                crlfModified = false;
            } else {
                if (!binary && regularFile) {
                    ObjectId workingTreeId;
                    try (FileInputStream in = new FileInputStream(file)) {
                        workingTreeId = this.fileHasher.hashStream(FileUtil.wrapStream(in), cancellable);
                    }

                    ObjectId lfWorkingTreeId;
                    try (FileInputStream in = new FileInputStream(file)) {
                        lfWorkingTreeId = this.fileHasher.hashStream(FileUtil.wrapStream(new CrLfInputStream(in)), cancellable);
                    }

                    ObjectLoader loader = this.repository.open(indexId);
                    ObjectId lfIndexId;
                    if (loader != null) {
                        try (ObjectStream in = loader.openStream()) {
                            lfIndexId = this.fileHasher.hashStream(FileUtil.wrapStream(new CrLfInputStream(in)), cancellable);
                        }
                    } else {
                        lfIndexId = null;
                    }

                    lfModified = !ObjectUtil.equal(lfWorkingTreeId, lfIndexId);
                    crlfModified = !ObjectUtil.equal(workingTreeId, indexId);
                } else {
                    lfModified = true;
                    crlfModified = false;
                }
            }

            return ModificationResult.create(true, lfModified, crlfModified, modeModified, false, keepModification);
        } else {
            // Without EOL inspection, or when nothing changed, the modified flag fills both
            // content slots.
            return ModificationResult.create(modified, modified, false, modeModified, false, keepModification);
        }
    }

    /**
     * Placeholder for a directory: no ids or modes, stage bits 0 and an empty digest; its raw path
     * is the name encoded with the platform default charset.
     */
    private static IndexEntryNode createPlaceholderEntry(FilePath path) {
        return new IndexEntryNode(path, path.getName().getBytes(), null, null, null, null, 0, false, false, false, 0L, 0L, 0, false, ContentDigest.EMPTY);
    }

    @SneakyThrows
    private static void throwDuplicateEntry(File indexFile, FilePath path, byte[] newRawPath, byte[] oldRawPath) {
        if (Arrays.equals(newRawPath, oldRawPath)) {
            throw new InternalError();
        } else {
            StringBuilder message = new StringBuilder();
            message.append("The Index file " + indexFile + " contains multiple entries for file '" + path.getPath() + "'." + "\n" + "\n");
            message.append("Refer to the <a href=\"http://www.vendor.example/howtos?source=app&page=trouble-shooting.index-with-filename-in-different-encodings\">NorteRex HowTos</a> for details on how to resolve this problem.");
            message.append("\n" + "\n");
            message.append("Raw bytes 1: " + Strings.readInto(new ByteArrayInputStream(newRawPath), new StringBuilder()));
            message.append("\n");
            message.append("Raw bytes 2: " + Strings.readInto(new ByteArrayInputStream(oldRawPath), new StringBuilder()));
            throw new ProcessException("The Index contains the same file twice, but with different encoding.", message.toString());
        }
    }

    /**
     * The memo caches only the most recent path and result, so repeated queries for the same path
     * skip the filter. A path is included when the filter matches it with the flag set, when it is
     * the root and matches, or when its parent matches.
     */
    static boolean isPathIncluded(IgnoreRules pathFilter, FilePath path, PathMemo memo) {
        if (ObjectUtil.equal(memo.lastPath, path) && memo.lastResult != null) {
            return memo.lastResult;
        } else {
            FilePath parent = path.getParent();
            boolean includedPath = pathFilter.matches(path, true) || parent == null && pathFilter.matches(path) || parent != null && pathFilter.matches(parent);
            memo.lastPath = path;
            memo.lastResult = includedPath;
            return includedPath;
        }
    }

    /**
     * True when the working tree differs from HEAD in mode or in content hash.
     */
    private static boolean isModifiedAgainstHead(IndexEntryNode entry, FileMetadata workingTreeFile, TextMode mode, boolean fileModeSupported, boolean symlinksSupported, BlobIdComputer fileHasher, Cancellable cancellable) throws IOException {
        FileMode modeHead = entry.getHeadMode();
        FileType typeWorkingTree = workingTreeFile.getType();
        return isModeChanged(workingTreeFile, modeHead, fileModeSupported, symlinksSupported) || hasContentChanged(workingTreeFile, mode, entry.getHeadId(), fileHasher, (String) null, typeWorkingTree, cancellable);
    }

    /**
     * Regular files are hashed through computeBlobId with the expected id and text mode; symlinks
     * hash the UTF-8 bytes of their target. Other types and symlinks with no readable target count
     * as unchanged.
     */
    private static boolean hasContentChanged(FileMetadata workingTreeFile, TextMode mode, ObjectId fileHeadId, BlobIdComputer fileHasher, String title, FileType fileType, Cancellable cancellable) throws IOException {
        if (indexLog.isDebugEnabled()) {
            indexLog.debug("Checking content for " + workingTreeFile.getFile());
        }

        ObjectId id;
        if (fileType == FileType.FILE) {
            id = fileHasher.computeBlobId((File) Preconditions.checkNotNull(workingTreeFile.getFile()), fileHeadId, mode, cancellable);
        } else {
            if (fileType != FileType.SYMLINK) {
                return false;
            }

            String target = workingTreeFile.getSymlinkTarget();
            if (target == null) {
                return false;
            }

            id = fileHasher.hashBytes(target.getBytes("UTF-8"), cancellable);
        }

        boolean changed = !ObjectUtil.equal(id, fileHeadId);
        if (changed) {
            if (indexLog.isDebugEnabled()) {
                indexLog.debug(workingTreeFile.getFile() + "' differs in content; new: " + id + ", old: " + fileHeadId);
            }

            // A non-null title means trace logging was requested, so the whole working-tree file
            // is dumped after a mismatch.
            if (title != null) {
                try (FileInputStream in = new FileInputStream(workingTreeFile.getFile())) {
                    logStream(title, in);
                }
            }
        }

        return changed;
    }

    /**
     * Reads the entire stream into a single info line after the title.
     */
    private static void logStream(String title, InputStream in) throws IOException {
        StringBuilder buf = new StringBuilder();
        buf.append(title).append(" ");
        Strings.readInto(in, buf);
        indexLog.info(buf.toString());
    }

    @SneakyThrows
    private static void logIndexBlob(File workTree, RepoFactory repositoryCache, ObjectId id) {
        LocalRepository2 localRepository = (LocalRepository2) repositoryCache.open(workTree);

        try {
            ObjectLoader loader = localRepository.getRepository().open(id);
            if (loader == null) {
                throw new ProcessException("blob " + id + "found but could not be loaded");
            }

            logStream("Index:       ", new ByteArrayInputStream(loader.getBytes()));
        } catch (IOException e) {
            throw new ProcessException(e);
        } finally {
            localRepository.save();
        }

    }

    /**
     * Collapses both null and the all-zero id into null, so callers test for absence once.
     */
    private static ObjectId nullIfZero(ObjectId id) {
        return id != null && !id.equals(ObjectId.zeroId()) ? id : null;
    }

    /**
     * For regular files a change counts only when the working-tree file is not regular and
     * filemode is supported, so an executable-bit flip alone does not count here. Symlinks count
     * as changed when the working tree is no symlink and either symlinks are supported or the
     * working tree is not a regular file. Any other mode compares all mode bits.
     */
    private static boolean isModeChanged(FileMetadata workingTreeFile, FileMode fileMode, boolean fileModeSupported, boolean symlinksSupported) {
        FileMode modeWorkingTree = getWorkingTreeMode(workingTreeFile);
        if (isRegularFile(fileMode)) {
            return !isRegularFile(modeWorkingTree) && fileModeSupported;
        } else if (fileMode == FileMode.SYMLINK) {
            return modeWorkingTree != FileMode.SYMLINK && (symlinksSupported || !isRegularFile(modeWorkingTree));
        } else {
            return (modeWorkingTree.getBits() ^ fileMode.getBits()) != 0;
        }
    }

    /**
     * forceUnicodeFilenames, when set, replaces the Git version check; the decoder receives the
     * negation of whichever value applies.
     */
    static FilePath toPath(byte[] rawPath, boolean unicodeGitVersion) {
        String pathName = GitEncodings.decodeToString(rawPath, forceUnicodeFilenames != null ? !forceUnicodeFilenames : !unicodeGitVersion);
        return FilePath.of(pathName);
    }

    /**
     * Returns the same bitmask as getChangeFlags. Assume-valid entries short-circuit to 0 only
     * when checkAssumeUnchangedFiles is false, and intent-to-add entries always report data, mode
     * and type changed.
     */
    private static int compareStat(IndexEntryNode entry, FileMetadata workingTreeFile, boolean fileModeSupported, boolean symlinksSupported, boolean trustCTime, TextMode mode, long indexLastModified, BlobIdComputer fileHasher, RepoFactory repositoryCache, Cancellable cancellable, File workTree) throws IOException {
        int changeType;
        if (entry.isAssumeValid() && !checkAssumeUnchangedFiles) {
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": assume valid");
            }

            changeType = 0;
        } else if (entry.getChange() == Modification.intentToAdd) {
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": intent to add");
            }

            // data, mode and type changed
            changeType = 104;
        } else {
            changeType = getChangeFlags(entry, workingTreeFile, fileModeSupported, symlinksSupported, trustCTime, repositoryCache, workTree);
            if (changeType != 0 && isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": changed=" + changeType);
            }

            // Unchanged stat data is distrusted when the entry is racy, that is stamped no earlier
            // than the index file was written, so content is hashed and only the data bit can be
            // added.
            if (changeType == 0 && isRacy(entry, indexLastModified)) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": racy");
                }

                if (hasContentChanged(workingTreeFile, mode, entry.getIndexId(), fileHasher, indexLog.isTraceEnabled() ? "Working Tree:" : null, workingTreeFile.getType(), cancellable)) {
                    changeType |= 32;
                    if (isTraced(entry.getPath())) {
                        indexLog.info(entry.getPath() + ": DATA_CHANGED, content changed; indexId=" + entry.getIndexId());
                    }
                }
            }

            return changeType;
        }

        // Reached only by the assume-valid and intent-to-add branches; the stat branch returns
        // above.
        return changeType;
    }

    /**
     * Gitlinks return early after the type and submodule-HEAD checks, with no timestamp or size
     * checks. Other entries get type and mode bits, then mtime (1), ctime (2, only when trustCTime
     * and a creation time is known) and data (32) from size.
     */
    private static int getChangeFlags(IndexEntryNode entry, FileMetadata workingTreeFile, boolean fileModeSupported, boolean symlinksSupported, boolean trustCTime, RepoFactory repositoryCache, File workTree) {
        int changeType = 0;
        FileMode canonicalWorkingTreeFileMode = getWorkingTreeMode(workingTreeFile);
        FileMode canonicalIndexFileMode = entry.getIndexMode();
        if (isRegularFile(canonicalIndexFileMode)) {
            if (!isRegularFile(canonicalWorkingTreeFileMode)) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode + ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode + ";indexFileMode=" + entry.getIndexMode() + ";workingTreeFileMode=" + getWorkingTreeMode(workingTreeFile) + ";fileModeSupported=" + fileModeSupported);
                }

                changeType |= 64;
            }

            if (fileModeSupported && canonicalIndexFileMode != canonicalWorkingTreeFileMode) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": MODE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode + ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode + ";indexFileMode=" + entry.getIndexMode() + ";workingTreeFileMode=" + getWorkingTreeMode(workingTreeFile) + ";fileModeSupported=" + fileModeSupported);
                }

                changeType |= 8;
            }
        } else if (canonicalIndexFileMode == FileMode.SYMLINK) {
            if (canonicalWorkingTreeFileMode != FileMode.SYMLINK && (symlinksSupported || !isRegularFile(canonicalWorkingTreeFileMode))) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode + ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode + ";indexFileMode=" + entry.getIndexMode() + ";workingTreeFileMode=" + getWorkingTreeMode(workingTreeFile) + ";fileModeSupported=" + fileModeSupported);
                }

                changeType |= 64;
            }
        } else if (canonicalIndexFileMode == FileMode.GITLINK) {
            if (canonicalWorkingTreeFileMode != FileMode.TREE) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode + ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode + ";indexFileMode=" + entry.getIndexMode() + ";workingTreeFileMode=" + getWorkingTreeMode(workingTreeFile) + ";fileModeSupported=" + fileModeSupported);
                }

                changeType |= 64;
            } else if (!isGitlinkUnchanged(new File(workTree, entry.getPath().toString()), entry.getIndexId(), repositoryCache)) {
                if (isTraced(entry.getPath())) {
                    indexLog.info(entry.getPath() + ": DATA_CHANGED, GITLINK not equal");
                }

                changeType |= 32;
            }

            return changeType;
        }

        if (!isSameTimestamp(workingTreeFile.getLastModified(), entry.getIndexLastModified())) {
            changeType |= 1;
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": MTIME_CHANGED, fileTime=" + workingTreeFile.getLastModified() + ", cacheTime=" + entry.getIndexLastModified() + ", exact=" + exactTimestampComparison);
            }
        }

        if (trustCTime && workingTreeFile.getCreationTime() != -1L && !isSameTimestamp(workingTreeFile.getCreationTime(), entry.getIndexCreationTime())) {
            changeType |= 2;
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": CTIME_CHANGED, fileTime=" + workingTreeFile.getCreationTime() + ", cacheTime=" + entry.getIndexCreationTime() + ", exact=" + exactTimestampComparison);
            }
        }

        int indexSize = entry.getIndexSize();
        if (indexSize != (int) workingTreeFile.getSize()) {
            changeType |= 32;
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": DATA_CHANGED, fileSize=" + workingTreeFile.getSize() + ", indexSize=" + indexSize);
            }
        } else if (indexSize == 0 && !Constants.EMPTY_BLOB_ID.equals(entry.getIndexId())) {
            changeType |= 32;
            if (isTraced(entry.getPath())) {
                indexLog.info(entry.getPath() + ": DATA_CHANGED (indexSize=0), fileSize=" + workingTreeFile.getSize());
            }
        }

        return changeType;
    }

    /**
     * Anything that is not a directory or symlink is treated as a file, regular or executable by
     * the executable flag.
     */
    private static FileMode getWorkingTreeMode(FileMetadata workingTreeFile) {
        FileType type = workingTreeFile.getType();
        if (type == FileType.DIR) {
            return FileMode.TREE;
        } else if (type == FileType.SYMLINK) {
            return FileMode.SYMLINK;
        } else {
            return workingTreeFile.isExecutable() ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
        }
    }

    /**
     * The path given is the submodule's directory. It counts as unchanged only when that directory
     * is a valid repository whose HEAD resolves and equals the recorded id; a ProcessException
     * while reading counts as changed, while failure to open at all raises InternalError.
     */
    private static boolean isGitlinkUnchanged(File workTree, ObjectId id, RepoFactory repositoryCache) {
        LocalRepository2 localRepository;
        try {
            localRepository = (LocalRepository2) repositoryCache.open(workTree);
        } catch (ProcessException e) {
            throw new InternalError(e);
        }

        try {
            if (!localRepository.isValid()) {
                return false;
            }

            RevisionId headId = localRepository.getHead();
            if (headId == null) {
                return false;
            }

            return ObjectUtil.equal(headId, Shas.wrap(id));
        } catch (ProcessException e) {
            return false;
        } finally {
            localRepository.save();
        }
    }

    /**
     * Without exact comparison, index times on a whole second truncate the file time to seconds,
     * and a whole-second file time matches an index time in that second. Example: index 5000 and
     * file 5123 give true; index 5123 and file 5000 give true; index 5123 and file 5124 give
     * false.
     */
    private static boolean isSameTimestamp(long fileTime, long cacheTime) {
        if (!exactTimestampComparison) {
            if (cacheTime % 1000L == 0L) {
                fileTime -= fileTime % 1000L;
            } else if (fileTime % 1000L == 0L && cacheTime - cacheTime % 1000L == fileTime) {
                return true;
            }
        }

        return fileTime == cacheTime;
    }

    /**
     * Gitlinks are never racy, and an unknown index time (0) disables the check.
     */
    private static boolean isRacy(IndexEntryNode entry, long indexLastModified) {
        return entry.getIndexMode() != FileMode.GITLINK && indexLastModified != 0L && indexLastModified <= entry.getIndexLastModified();
    }

    private static boolean isRegularFile(FileMode mode) {
        return mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE;
    }

    /**
     * Builds a FilePath from the configured string on every call and compares it with the given
     * path.
     */
    private static boolean isTraced(FilePath path) {
        if (tracePath == null) {
            return false;
        } else {
            return FilePath.of(tracePath).equals(path);
        }
    }

    /**
     * MD5 over the previous digest if any, the 20 raw id bytes, stage, raw mode, five flags,
     * mtime, ctime and length, each number as 8 little-endian bytes. Any change in these fields
     * changes the result, and chaining lets one value cover several stages. The digest object is
     * reused across entries, hence the reset first.
     */
    private static ContentDigest computeEntryDigest(@NotNull DirCacheEntry entry, ContentDigest previous, @NotNull MessageDigest digest) {
        digest.reset();
        if (previous != null) {
            digest.update(previous.getDigest());
        }

        byte[] shaBytes = new byte[20];
        entry.getObjectId().copyRawTo(shaBytes, 0);
        digest.update(shaBytes);
        digest.update(longToBytes(entry.getStage()));
        digest.update(longToBytes(entry.getRawMode()));
        digest.update(entry.isAssumeValid() ? trueFlag : falseFlag);
        digest.update(entry.isUpdateNeeded() ? trueFlag : falseFlag);
        digest.update(entry.isIntentToAdd() ? trueFlag : falseFlag);
        digest.update(entry.isSkipWorkTree() ? trueFlag : falseFlag);
        digest.update(entry.isSmudged() ? trueFlag : falseFlag);
        digest.update(longToBytes(entry.getLastModified()));
        digest.update(longToBytes(entry.getCreationTime()));
        digest.update(longToBytes((long) entry.getLength()));
        return ContentDigest.fromDigest(digest.digest());
    }

    /**
     * MD5 is required of every Java platform, so the missing-algorithm case is treated as an
     * internal error.
     */
    private static MessageDigest newMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new InternalError();
        }
    }

    /**
     * Little-endian encoding: the (byte) cast keeps the low 8 bits each round. Example: 0x0102
     * gives 02 01 00 00 00 00 00 00.
     */
    private static byte[] longToBytes(long v) {
        byte[] writeBuffer = new byte[8];

        for (int i = 0; i < 8; ++i) {
            writeBuffer[i] = (byte) ((int) v);
            v >>= 8;
        }

        return writeBuffer;
    }

    static {
        // Logged once per class load so forced hashing is visible in the logs.
        if (forceContentComparison) {
            indexLog.warn("Content comparison is forced!");
        }

        tracePath = Strings.normalize(ConfigReader.getString("statusscanner.trace", ""));
        falseFlag = new byte[]{0};
        trueFlag = new byte[]{1};
        // Only the exact strings "true" and "false" set an override; any other value leaves
        // decoding to the Git version check.
        String forceUtf8 = ConfigReader.getString("statusscanner.forceUtf8FilenameEncoding", "");
        if ("true".equals(forceUtf8)) {
            forceUnicodeFilenames = Boolean.TRUE;
            indexLog.warn("Unicode forced.");
        } else if ("false".equals(forceUtf8)) {
            forceUnicodeFilenames = Boolean.FALSE;
            indexLog.warn("Non-unicode forced.");
        } else {
            forceUnicodeFilenames = null;
        }

    }
}
