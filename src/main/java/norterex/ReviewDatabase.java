/*
 * Keeps code-review notes as blob files in a Git commit chain at refs/meta/norterex/reviews. Each
 * write builds a full tree in an in-memory DirCache from the current head, commits it with the old
 * head as parent and force-moves the ref. Per-remote copies live under
 * refs/meta/norterex/remotes/<configId>/reviews, and refs under refs/meta/norterex/commits/ keep
 * reviewed commits reachable. Reads walk the head tree and the remote trees side by side to tell
 * which side holds each note. Syncing fetches into the remote ref, merges it with pullFor,
 * publishes a filtered commit with pushReviews and then pushes commit refs. Writes and merges need
 * a reviews head, which initialize or createReviewFor creates.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.CorruptObjectException;
import org.eclipse.jgit.internal.storage.file.ReflogWriter;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static norterex.ObjectUtil.equal;
import lombok.SneakyThrows;

/**
 * Provides access to the review database. All request directly interact with the underlying Git repository.
 */
public class ReviewDatabase {

    /**
     * Shared by all static helpers; most skipped or malformed tree entries are reported here at
     * debug level and the operation goes on without them.
     */
    private static final Logger2 REVIEW_LOG = LoggerFactory.getLogger("norterex.review");

    /**
     * Debug switch: push to the remote even if no remote review ref is known yet, and force the first push.
     */
    private static final boolean forcePushToRemote =
            ConfigReader.getBoolean("debug.core.review.forcePushToRemote", false);

    /**
     * Top-level files written by initialize; isSystemPath treats root entries and anything
     * directly under options as data that is not a note.
     */
    private static final FilePath READ_ME_NAME = FilePath.of("README");
    private static final FilePath UUID_NAME = FilePath.of("UUID");
    /**
     * The first path segment of a note file selects the anchor kind (commit, ref, note or global),
     * so parseAnchor and reviewPathOf must agree on these names.
     */
    private static final FilePath COMMIT_NAME = FilePath.of("commit");
    private static final FilePath GLOBAL_NAME = FilePath.of("global");
    private static final FilePath NOTE_NAME = FilePath.of("note");
    private static final FilePath REF_NAME = FilePath.of("ref");
    /**
     * Category segment after a commit, ref or note anchor: "f" is followed by the scoped file
     * path, "h" marks a note on the whole target; global notes use neither.
     */
    private static final FilePath FILE_NAME = FilePath.of("f");
    private static final FilePath REVIEW_NAME = FilePath.of("h");
    private static final FilePath OPTIONS_NAME = FilePath.of("options");
    /**
     * Marker file whose presence in the head tree, tested by hasReviewFile, lets commit refs be
     * deleted together with their notes.
     */
    private static final FilePath PRUNE_COMMIT_REFS_NAME =
        FilePath.child(OPTIONS_NAME, "prune-commit-refs");
    /**
     * Last segment of each per-remote reviews ref; getRemoteReviewRefs and pruneObsoleteRefs
     * recognise remote heads by it.
     */
    private static final String REVIEWS_REF_SUFFIX = "reviews";
    public static final RefName REVIEWS_REF =
            RefName.of("refs/meta/norterex/reviews");
    /**
     * Per-remote namespace: <configId>/reviews holds the fetched remote head and
     * <configId>/commits/ the fetched commit refs.
     */
    private static final String REMOTES_PREFIX =
            "refs/meta/norterex/remotes/";
    /**
     * Local commit refs, named <sha[0:2]>/<sha[2:]>/<id[0:2]>/<id[2:]> below this prefix by
     * commitRef, keep each reviewed commit reachable.
     */
    private static final String COMMITS_PREFIX =
            "refs/meta/norterex/commits/";

    /**
     * Supplies the local repository for reads and config writes and runs remote transfers; every
     * instance method goes through it.
     */
    private final RecordSource source;

    /**
     * Checks whether the given path passes JGit's path validation.
     */
    public static boolean isValidPath(FilePath path) {
        // SystemReader.checkPath throws CorruptObjectException for a name JGit refuses in a tree;
        // that case is logged at debug level and reported as false.
        try {
            SystemReader.getInstance().checkPath(path.getPath());
            return true;
        } catch (CorruptObjectException e) {
            REVIEW_LOG.debug(e.getMessage());
        }
        return false;
    }

    /**
     * Pull reviews from the given remote into the local repository.
     */
    public static void fetchReviews(@NotNull RemoteIdentity2 remote, @NotNull LocalRepository repository) throws ProcessException {
        // Only an initialized database is merged: a missing head, or an error while reading the
        // state, ends the call quietly before pullFor runs.
        ReviewDatabase db = new ReviewDatabase(repository);
        try {
            RestrictedSet state = db.getReviewState();
            if (state == null) {
                return;
            }
        } catch (ProcessException e) {
            REVIEW_LOG.error(e.getMessage());
            return;
        }
        db.pullFor(remote);
    }

    public static void fetchReviewsWith(@NotNull RemoteIdentity2 remote, @NotNull RecordSource source,
            @NotNull OutputListener notify) throws ProcessException {

        // The remote's config ID is created here if absent, and the transfer fills
        // remotes/<id>/reviews and remotes/<id>/commits/ using the same specs createRemoteRefspecs
        // stores; nothing is merged into the local head.
        ConfigId configId = RepositoryConfig2.getOrCreateRemoteId(remote, source.getReader());
        RefName dest = remoteReviewsRef(configId);

        pushRefs(remote, dest, configId, source, notify);
    }

    public static void fetchReviewsFrom(@NotNull RemoteIdentity2 remote, @NotNull LocalRepository repository,
            @NotNull OutputListener notify) throws ProcessException {

        fetchReviewsWith(remote, new DelegatingRunner(repository), notify);
    }

    public static void tryFetchReviews(@NotNull RemoteIdentity2 remote, @NotNull LocalRepository repository,
            @NotNull OutputListener notify) {

        // Same transfer as fetchReviewsFrom, but a ProcessException is logged at debug level and
        // dropped, so callers need not handle a failed fetch.
        try {
            fetchReviewsWith(remote, new DelegatingRunner(repository), notify);
        } catch (ProcessException e) {
            REVIEW_LOG.debug("Could not fetch review data from " + remote.getName() + " - ignored.", e);
        }
    }

    /**
     * Example: commit "abcdef…" and note "1234ab…" give
     * refs/meta/norterex/commits/ab/cdef…/12/34ab…, four segments after the prefix, the shape
     * copyCommitRefs and pruneObsoleteRefs expect.
     */
    static RefName commitRef(@NotNull RevisionId commit, @NotNull NoteId id) {
        // first 2 chars of the commit form a subdirectory
        String shortCommit = encodeRefPath(commit.getSha());

        String shortId = encodeRefPath(id.getId());
        return RefName.of(COMMITS_PREFIX + shortCommit + "/" + shortId);
    }

    /**
     * Inverse of the parsing in getRemoteReviewRefs: config ID "x" gives
     * refs/meta/norterex/remotes/x/reviews.
     */
    static RefName remoteReviewsRef(ConfigId configId) {
        return RefName.of(REMOTES_PREFIX + configId.toString() + "/" + REVIEWS_REF_SUFFIX);
    }


    public ReviewDatabase(@NotNull LocalRepository repository) {
        this(new DelegatingRunner(repository));
    }

    public ReviewDatabase(@NotNull RecordSource source) {
        this.source = source;
    }

    /**
     * Returns null when the reviews ref does not resolve, which callers treat as uninitialized.
     * Otherwise it pairs the head with the remotes counted as connected: a remote counts only if
     * it has a config ID, both the reviews and commits fetch specs are in its config, and its
     * remotes/<id>/reviews ref resolves.
     */
    @Nullable
    public RestrictedSet getReviewState() throws ProcessException {
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            ObjectId head = repo.resolve(REVIEWS_REF.getFullName());
            if (head == null) {
                return null;
            }
            RevisionId headId = Shas.wrap(head);

            RepositoryConfig2 config = RepositoryConfig2.load(repository, source.getWriter());
            Set<RemoteName> present = new HashSet<>();

            StoredConfig storedConfig = repository.getConfig();
            for (RemoteEntry3 remote : config.getRemotes()) {
                ConfigId configId = RepositoryConfig2.readRemoteId(remote, repository);
                if (configId == null) {
                    continue;
                }

                RefName remoteRef = remoteReviewsRef(configId);
                RefSpec fetchSpec = fetchSpecFor(remoteRef).getRefSpec();
                RefSpec commitSpec = commitsFetchSpec(configId).getRefSpec();

                // The continue statements skip the add below, so a remote missing either spec or a
                // fetched ref is left out; a malformed remote URI is logged and skipped the same
                // way.
                try {
                    RemoteConfig remoteConfig = new RemoteConfig(storedConfig, remote.getName());
                    List<RefSpec> refSpecs = remoteConfig.getFetchRefSpecs();
                    if (!refSpecs.contains(fetchSpec) || !refSpecs.contains(commitSpec)) {
                        REVIEW_LOG.debug("Remote '" + remote.getName() + "' has ID, but is missing refspecs.");
                        continue;
                    }

                    ObjectId id = repo.resolve(remoteRef.getFullName());
                    if (id == null) {
                        continue;
                    }
                } catch (URISyntaxException e) {
                    REVIEW_LOG.error(e.getMessage(), e);
                    continue;
                }
                present.add(new RemoteName(remote.getName()));
            }
            return new RestrictedSet(headId, present);
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    @NotNull
    public Set<RemoteName> getRemoteIds() throws ProcessException {
        // Lists remotes that have a fetched reviews ref and a matching config entry; unlike
        // getReviewState it does not need a local head.
        Map<RemoteName, RefName> remoteRefs = getRemoteReviewRefs();
        Set<RemoteName> remotes = remoteRefs.keySet();
        return Collections.unmodifiableSet(remotes);
    }

    @NotNull
    public RestrictedSet requireReviewState() throws ProcessException {
        RestrictedSet state = getReviewState();
        if (state == null) {
            throw new ProcessException("Review system is not yet initialized.");
        }
        return state;
    }

    /**
     * Returns false without change when a reviews head exists. Otherwise writes a parentless first
     * commit holding README, a fresh UUID and, with supportsPruning, the empty marker that later
     * enables commit-ref deletion.
     */
    public boolean initialize(String build, boolean supportsPruning) throws ProcessException {
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            ObjectId head = repo.resolve(REVIEWS_REF.getFullName());
            if (head != null) {
                return false;
            }

            Map<FilePath, byte[]> tree = new HashMap<>();
            tree.put(READ_ME_NAME, ("This is the database for NorteRex's commit reviews.\n" +
                    "It has been created with build #" + build).getBytes());
            tree.put(UUID_NAME, NoteId.generate().getId().getBytes());

            if (supportsPruning) {
                tree.put(PRUNE_COMMIT_REFS_NAME, new byte[0]);
            }

            writeReviewTree(tree, repo, "Initialization");
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        return true;
    }

    /**
     * Seeds an uninitialized database from an already fetched remote head. Fails if the local head
     * exists or the remote's reviews ref does not resolve; otherwise points the local head at the
     * same commit with a reflog entry, adds the remote's fetch specs and copies its commit refs.
     */
    public ConfigId createReviewFor(@NotNull RemoteIdentity2 remote) throws ProcessException {
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            ObjectId head = repo.resolve(REVIEWS_REF.getFullName());
            if (head != null) {
                throw new ProcessException("Ref '" + REVIEWS_REF.getFullName() + "' already exists.");
            }

            // The config ID is created here if absent; readRemoteId after createRemoteRefspecs
            // reads it again, and checkNotNull fails if it cannot.
            String refName = remoteReviewsRef(RepositoryConfig2.getOrCreateRemoteId(remote, repository)).getFullName();
            ObjectId source = repo.resolve(refName);
            if (source == null) {
                throw new ProcessException("Ref '" + refName + "' does not exist.");
            }

            updateRefTo(REVIEWS_REF.getFullName(), repo.getRef(refName).getObjectId(), repo, true);
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        createRemoteRefspecs(remote, repository);
        ConfigId configId = Preconditions.checkNotNull(RepositoryConfig2.readRemoteId(remote, repository));
        copyCommitRefs(configId, repository);

        return configId;
    }

    public void deleteAllReviews() throws ProcessException {
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            // Prefix matching removes the local head, every per-remote head and commit ref, and
            // every local commit ref.
            for (String refName : repo.getAllRefs().keySet()) {
                if (refName.startsWith(REVIEWS_REF.getFullName()) || refName.startsWith(REMOTES_PREFIX) ||
                        refName.startsWith(COMMITS_PREFIX)) {
                    deleteRef(refName, repo);
                }
            }

            StoredConfig config = repository.getConfig();

            for (String remoteName : config.getSubsections("remote")) {
                RemoteConfig remoteConfig = new RemoteConfig(config, remoteName);
                // Iterating a copy keeps removeFetchRefSpec from changing the list under the loop;
                // specs whose source is the reviews ref or a commits ref are dropped from every
                // configured remote, and the config is saved once at the end.
                for (RefSpec spec : new ArrayList<>(remoteConfig.getFetchRefSpecs())) {
                    if (spec.getSource().startsWith(REVIEWS_REF.getFullName()) ||
                            spec.getSource().startsWith(COMMITS_PREFIX)) {
                        remoteConfig.removeFetchRefSpec(spec);
                    }
                }
                remoteConfig.update(config);
            }

            config.save();
        } catch (IOException | URISyntaxException e) {
            throw new ProcessException(e);
        }
    }

    /**
     * Returns the head of the database.
     */
    public CommitSummary getReviewDatabaseHead() throws ProcessException {
        // Returns null when uninitialized or when the ref cannot be resolved to a commit, else the
        // head commit's summary.
        if (getReviewState() == null) {
            return null;
        }

        LocalRepository2 repository = source.getReader();
        RevisionId commitId = repository.resolveRevision(REVIEWS_REF);
        if (commitId == null) {
            return null;
        }
        return repository.getCommit(commitId);
    }

    /**
     * Looks up the current review state including reviews in any included remote repositories.
     */
    @NotNull
    public Collection<NoteEntry> collectLocalReviews(@Nullable Set<RevisionId> commits,
            @Nullable Set<RefName> refs, @Nullable Set<NoteId> noteIds,
            @Nullable Set<String> globalPrefixes, @Nullable RemoteName onlyRemote) throws ProcessException {

        // identify reviews that have been replaced by another entry
        UserIndex<String, NoteEntry> index = UserIndex.create();
        // Maps a replaced fingerprint to the entry whose note lists it in getReplaces. index keys
        // entries by fingerprint and may hold several per key; after the walk, entries under a
        // replaced fingerprint with the replacing note's ID are removed, so only the newest
        // version of an edited note is returned.
        Map<String, NoteEntry> replaces = new HashMap<>();

        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            // Fails if uninitialized. The head tree is added first; each remote tree joins only
            // when that remote commit is already an ancestor of the head, so unmerged remote notes
            // never show up.
            ObjectId head = requireReviewsHead(repo);
            RevWalk revWalk = new RevWalk(repo);

            RevCommit headCommit = revWalk.parseCommit(head);
            TreeWalk treeWalk = new TreeWalk(repo);

            int headIndex = treeWalk.addTree(headCommit.getTree());
            Map<RemoteName, RefName> remoteReviewRefs = getRemoteReviewRefs();
            // Maps a TreeWalk tree index back to its remote; only remote trees actually added get
            // an entry, which the checkNotNull in the inner loop relies on.
            Map<Integer, RemoteName> indexMap = new HashMap<>();

            for (RemoteName name : remoteReviewRefs.keySet()) {
                RefName remoteRef = remoteReviewRefs.get(name);
                // With onlyRemote set, no other remote's tree joins the walk.
                if (onlyRemote != null && !ObjectUtil.equal(name, onlyRemote)) {
                    continue;
                }
                RevisionId objectId = repository.requireCommit(remoteRef);
                RevCommit commit = revWalk.parseCommit(Shas.toObjectId(objectId));
                if (!revWalk.isMergedInto(commit, headCommit)) {
                    REVIEW_LOG.debug(commit + " is not merge into the local review database head, " +
                            "ignoring for local commit detection.");
                    continue;
                }

                int remoteIndex = treeWalk.addTree(commit.getTree());
                indexMap.put(remoteIndex, name);
            }
            // The recursive walk yields each file path once across all trees, with a zero ID for
            // every tree that lacks it.
            treeWalk.setRecursive(true);

            while (treeWalk.next()) {
                FilePath filePath = FilePath.of(GitEncodings.decodeToString(treeWalk.getRawPath(), false));

                if (isSystemPath(filePath)) {
                    continue;
                }

                // Example: commit/ab/cdef…/h/12/34ab…/F becomes a selector for commit abcdef… and
                // the rest h/12/34ab…/F; paths that do not parse are skipped.
                Pair<FilePath, RevisionSelector> anchor = parseAnchor(filePath);
                if (anchor == null) {
                    continue;
                }

                FilePath path = anchor.getFirst();
                RevisionSelector selector = anchor.getSecond();
                // Each filter applies only when its set is non-null and only to selectors of its
                // kind; the commit filter ignores ref selectors even though they also carry a
                // commit. An entry must pass every filter given.
                if (selector.getRef() == null && selector.getCommit() != null &&
                        commits != null && !commits.contains(selector.getCommit())) {
                    continue;
                }
                if (selector.getRef() != null && refs != null && !refs.contains(selector.getRef())) {
                    continue;
                }
                if (selector.getNoteId() != null && noteIds != null && !noteIds.contains(selector.getNoteId())) {
                    continue;
                }
                if (selector.getGlobalPrefix() != null && globalPrefixes != null &&
                        !globalPrefixes.contains(selector.getGlobalPrefix())) {
                    continue;
                }

                // missingLocally is true when the head has the file, and missingRemote when remote
                // i has it. Remotes lacking a file the head holds go into updateExisting; remotes
                // holding a file the head lacks go into missingRemotely. Either set stays null
                // when no remote differs.
                ObjectId headObjectId = treeWalk.getObjectId(headIndex);
                ObjectId existingId = headObjectId;
                boolean missingLocally = !isNullId(headObjectId);
                Set<RemoteName> missingRemotely = null;
                Set<RemoteName> updateExisting = null;
                for (int i = 0; i < treeWalk.getTreeCount(); i++) {
                    if (i == headIndex) {
                        continue;
                    }
                    RemoteName refName = Preconditions.checkNotNull(indexMap.get(i));

                    ObjectId objectId = treeWalk.getObjectId(i);
                    boolean missingRemote = !isNullId(objectId);
                    if (missingLocally && !missingRemote) {
                        if (updateExisting == null) {
                            updateExisting = new HashSet<>();
                        }
                        updateExisting.add(refName);
                    } else if (!missingLocally && missingRemote) {
                        if (missingRemotely == null) {
                            missingRemotely = new HashSet<>();
                        }
                        missingRemotely.add(refName);
                    }

                    // existingId is the head's blob when present, else the blob of the first
                    // remote tree, in index order, that holds the file; the note is read from it.
                    if (isNullId(existingId) && !isNullId(objectId)) {
                        existingId = objectId;
                    }
                }
                Preconditions.checkNotNull(existingId);

                // parse path
                boolean foundAnchor = false;
                // Global notes carry their scope right after the prefix; other kinds need category
                // f (followed by a scope) or h (whole target), and anything else is skipped.
                if (selector.getGlobalPrefix() != null) {
                    foundAnchor = true;
                } else {
                    FilePath category = path.getHead();
                    if (category == null) {
                        REVIEW_LOG.debug("Could not extract category from '" + path + "'.");
                        continue;
                    }

                    if (FILE_NAME.equals(category)) {
                        foundAnchor = true;
                        path = path.withoutPrefix(category);
                    } else if (!REVIEW_NAME.equals(category)) {
                        REVIEW_LOG.debug("Unknown category path '" + category + "'.");
                        continue;
                    }
                }

                // After "f" is dropped, path is <scope>/<id[0:2]>/<id[2:]>/<fingerprint>, so three
                // getParent steps yield the scope; for h it stays null.
                FilePath anchorPath = null;
                if (foundAnchor) {
                    FilePath file = path.getParent();
                    FilePath dir = file != null ? file.getParent() : null;
                    anchorPath = dir != null ? dir.getParent() : null;
                }

                // read and check note
                HeaderedRecord note = readReviewData(existingId, repo);
                String filename = path.getName();
                String fingerprint = HeaderedRecord.fingerprint(note);
                if (!equal(filename, fingerprint)) {
                    REVIEW_LOG.debug("Read content has different ID for '" + path + "'.");
                    continue;
                }

                // The note ID comes from the two directory names above the file, not from the note
                // content.
                NoteId noteId = parseReviewId(path);
                NoteEntry entry = new NoteEntry(noteId, selector, anchorPath, note, updateExisting, missingRemotely);
                index.put(fingerprint, entry);

                for (String replaced : (List<String>) note.getReplaces()) {
                    replaces.put(replaced, entry);
                }
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        // Example: version 2 of note N lists fingerprint A in its replaces; entries under A with
        // ID N are removed, while an entry under A with another ID stays.
        for (String replaced : replaces.keySet()) {
            NoteEntry by = replaces.get(replaced);
            for (NoteEntry missing : new HashSet<>(index.get(replaced))) {
                if (equal(missing.getNoteId(), by.getNoteId())) {
                    index.remove(replaced, missing);
                }
            }
        }

        // Entries are flattened into a HashSet, so the result has no defined order.
        Set<NoteEntry> result = new HashSet<>();
        for (String id : index.keys()) {
            result.addAll(index.get(id));
        }
        return result;
    }

    public NoteEntry addReview(@NotNull RevisionSelector selector, @Nullable FilePath anchor,
            @NotNull String content, Map<String, String> extraData) throws ProcessException {
        // A freshly generated note ID is used; addReviewWithId does the work.
        return addReviewWithId(NoteId.generate(), selector, anchor, content, extraData);
    }

    public NoteEntry addReviewWithId(@NotNull NoteId id, @NotNull RevisionSelector selector, @Nullable FilePath anchor,
            @NotNull String content, Map<String, String> extraData) throws ProcessException {
        // The returned entry has null remote sets because the note exists only locally so far.
        HeaderedRecord note = HeaderedRecord.create(id, content, extraData);
        NoteEntry entry = new NoteEntry(id, selector, anchor, note, null, null);

        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            // Fails before any object is written if uninitialized.
            requireReviewsHead(repo);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            HeaderedRecord.write(entry.getNote(), baos);
            // One blob is written at reviewPathOf in a new head commit; every other file of the
            // head tree is carried over by writeReviewTree.
            Map<FilePath, byte[]> map = Collections.singletonMap(reviewPathOf(entry), baos.toByteArray());

            writeReviewTree(map, repo, buildCommitMessage(entry, "Add"));
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        // Commit and ref selectors both carry a commit; its commit ref is force-pointed at the
        // reviewed commit so the commit stays reachable.
        RevisionId commitId = selector.getCommit();
        if (commitId != null) {
            RefName ref = commitRef(commitId, id);
            try {
                updateRefTo(ref.getFullName(), Shas.toObjectId(commitId), repository.getRepository(), false);
            } catch (IOException e) {
                throw new ProcessException(e);
            }
        }

        return entry;
    }

    public void deleteReviews(@NotNull Collection<NoteEntry> entries, @Nullable String message)
            throws ProcessException {
        // An empty collection writes no commit.
        if (entries.isEmpty()) {
            return;
        }

        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            requireReviewsHead(repo);

            boolean isTooLong = false;
            StringBuilder msg = new StringBuilder();
            msg.append("Delete ");

            // A null value tells writeReviewTree to drop the path without writing a replacement,
            // so all deletions land in one commit.
            Map<FilePath, byte[]> map = new HashMap<>();
            for (NoteEntry entry : entries) {
                FilePath key = reviewPathOf(entry);
                map.put(key, null);

                if (isTooLong) {
                    continue;
                }

                // The message starts as "Delete " (7 characters), so a length above 7 means an
                // entry is already listed and needs a separator. Once past 256 characters, "..."
                // is appended once and later entries go only into the map.
                if (msg.length() > 256) {
                    msg.append("...");
                    isTooLong = true;
                    continue;
                }

                if (msg.length() > 7) {
                    msg.append(", ");
                }

                msg.append(describeSource(entry.getSelector()));
                if (key != null) {
                    msg.append(", ").append(key.getPath());
                }
                msg.append(": ").append(Strings.abbreviate(entry.getNote().getContent(), 64));
            }

            // An explicit message replaces the built summary.
            writeReviewTree(map, repo, message != null ? message : msg.toString());

            // Commit refs are deleted only when the head holds options/prune-commit-refs; without
            // it they stay after their notes are gone.
            if (hasReviewFile(repository)) {
                for (NoteEntry entry : entries) {
                    RevisionId commitId = entry.getSelector().getCommit();
                    if (commitId != null) {
                        String ref = commitRef(commitId, entry.getNoteId()).getFullName();
                        deleteRef(ref, repo);
                    }
                }
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    public NoteEntry updateReview(@NotNull NoteEntry entry, @Nullable RevisionSelector newSelector,
            @Nullable FilePath newPath, @NotNull String newContent, Map<String, String> map,
            NoteEntry... replaceEntries) throws ProcessException {
        // The new note merges the entry and every replaced entry through
        // HeaderedRecord.createMerged and keeps the entry's ID; a null selector or path falls back
        // to the entry's own.
        Set<HeaderedRecord> previousNotes = new HashSet<>();
        NoteId id = entry.getNoteId();
        previousNotes.add(entry.getNote());
        for (NoteEntry current : replaceEntries) {
            previousNotes.add(current.getNote());
        }

        HeaderedRecord newNote = HeaderedRecord.createMerged(id, newContent, map, previousNotes);
        NoteEntry newEntry = new NoteEntry(id, newSelector != null ? newSelector : entry.getSelector(),
                newPath != null ? newPath : entry.getScope(), newNote, null, null);

        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            requireReviewsHead(repo);

            Map<FilePath, byte[]> changes = new HashMap<>();
            changes.put(reviewPathOf(entry), null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            HeaderedRecord.write(newEntry.getNote(), baos);
            for (NoteEntry previous : replaceEntries) {
                // Precondition: the edited entry must not also appear, as the same object, among
                // the entries it replaces.
                Preconditions.check(entry != previous);
                changes.put(reviewPathOf(previous), null);
            }
            // The new path is put last, so if it equals one of the removed paths the new bytes
            // replace the null and the file is kept.
            changes.put(reviewPathOf(newEntry), baos.toByteArray());

            writeReviewTree(changes, repo, buildCommitMessage(newEntry, "Update"));
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        // A commit ref is set only when the commit changes; the ref of the old commit is left as
        // it is.
        if (newSelector != null) {
            RevisionId newCommit = newSelector.getCommit();
            RevisionId oldCommit = entry.getSelector().getCommit();
            if (newCommit != null && !equal(oldCommit, newCommit)) {
                RefName ref = commitRef(newCommit, id);
                try {
                    updateRefTo(ref.getFullName(), Shas.toObjectId(newCommit), repository.getRepository(), false);
                } catch (IOException e) {
                    throw new ProcessException(e);
                }
            }
        }

        return newEntry;
    }

    public boolean pullFor(@NotNull RemoteIdentity2 remote) throws ProcessException {
        // Merges the fetched remote head into the local head. Returns false when the remote has no
        // fetched ref or is already contained in local, true after writing a merge commit; fails
        // if uninitialized or if no merge base exists.
        Map<RemoteName, RefName> remoteReviewRefs = getRemoteReviewRefs();
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            RevisionId localId = Shas.wrap(requireReviewsHead(repo));
            RefName remoteRef = remoteReviewRefs.get(new RemoteName(remote.getName()));
            if (remoteRef == null) {
                return false;
            }
            RevisionId remoteId = repository.resolveRevision(remoteRef);
            if (remoteId == null) {
                return false;
            }
            ConfigId configId = Preconditions.<ConfigId>checkNotNull(RepositoryConfig2.readRemoteId(remote, repository));

            RevWalk revWalk = new RevWalk(repo);
            RevCommit local = revWalk.parseCommit(Shas.toObjectId(localId));
            RevCommit remoteCommit = revWalk.parseCommit(Shas.toObjectId(remoteId));

            // Local already contains the remote: commit refs are still copied, and pruning runs
            // only when the local tree equals the remote tree, that is, when both sides hold the
            // same notes.
            if (revWalk.isMergedInto(remoteCommit, local)) {
                REVIEW_LOG.info("Local review database commit " + localId + " is descendant of " + remoteId + ".");
                copyCommitRefs(configId, repository);
                ObjectId stripId = repo.resolve(REVIEWS_REF.getFullName());
                RevCommit stripCommit = revWalk.parseCommit(stripId);
                RevTree stripTree = stripCommit.getTree();

                RevCommit remoteFullCommit = revWalk.parseCommit(repo.resolve(remoteReviewsRef(configId).getFullName()));
                ObjectId fullId = remoteFullCommit.getTree();
                if (AnyObjectId.equals(stripTree, fullId)) {
                    pruneObsoleteRefs(repository);
                }
                return false;
            }

            // Merge bases of local and remote; with more than one, every base takes part in the
            // three-way comparison below.
            revWalk = new RevWalk(repo);
            revWalk.reset();
            revWalk.markStart(revWalk.lookupCommit(local));
            revWalk.markStart(revWalk.lookupCommit(remoteCommit));
            revWalk.setRevFilter(RevFilter.MERGE_BASE);

            List<RevCommit> mergeBase = new ArrayList<>();
            for (Iterator it = revWalk.iterator(); it.hasNext(); ) {
                RevCommit revCommit = (RevCommit) it.next();
                mergeBase.add(revCommit);
            }
            if (mergeBase.isEmpty()) {
                throw new ProcessException(
                        "Could not determine merge bases for " + local + " and " + remoteCommit);
            }
            if (mergeBase.size() > 1) {
                REVIEW_LOG.warn("Multiple merge bases found: " + mergeBase);
            }

            // The remote is not an ancestor of local at this point, so no merge base may be the
            // remote commit itself.
            for (RevCommit base : mergeBase) {
                Preconditions.check(!Shas.wrap(base).equals(remoteId));
            }

            TreeWalk treeWalk = new TreeWalk(repo);
            int localIndex = treeWalk.addTree(local.getTree());
            int remoteIndex = treeWalk.addTree(remoteCommit.getTree());
            List<Integer> baseIndexes = new ArrayList<>();
            for (RevCommit base : mergeBase) {
                baseIndexes.add(treeWalk.addTree(base.getTree()));
            }
            treeWalk.setRecursive(true);

            DirCache cache = DirCache.newInCore();
            DirCacheBuilder builder = cache.builder();
            while (treeWalk.next()) {
                byte[] rawPath = treeWalk.getRawPath();
                FilePath path = FilePath.of(GitEncodings.decodeToString(rawPath, false));

                // Entries with no first path segment are skipped.
                FilePath name = path.getHead();
                if (name == null) {
                    REVIEW_LOG.debug("Could not extract commit from '" + path + "'.");
                    continue;
                }

                ObjectId headObjectId = treeWalk.getObjectId(localIndex);
                ObjectId remoteObjectId = treeWalk.getObjectId(remoteIndex);
                ObjectId baseObjectId = null;

                // wasReplaced ends true only if every base has the file, wasAdded only if no base
                // has it. Versions present in several bases must be identical, since a note path
                // includes its content fingerprint.
                boolean wasReplaced = true;
                boolean wasAdded = true;
                for (int baseIndex : baseIndexes) {
                    ObjectId testId = treeWalk.getObjectId(baseIndex);
                    if (isNullId(testId)) {
                        wasReplaced = false;
                        continue;
                    } else {
                        wasAdded = false;
                    }

                    if (baseObjectId == null) {
                        baseObjectId = testId;
                        continue;
                    }

                    checkSameFile(baseObjectId, testId, path, "base-" + baseObjectId);
                }

                // existingId is the first present of head, remote and base; checkSameFile throws
                // if any present version differs, so one blob serves every side.
                ObjectId existingId = firstPresentId(headObjectId, remoteObjectId, baseObjectId);
                checkSameFile(existingId, headObjectId, path, "head");
                checkSameFile(existingId, remoteObjectId, path, "remote");
                checkSameFile(existingId, baseObjectId, path, "base-" + baseObjectId);

                // Outcomes: in remote and no base, taken (remote addition); in head and every base
                // but not remote, dropped (remote deletion); otherwise kept if head has it. In
                // remote and a base but not head, dropped (local deletion). Example: a note
                // removed remotely since the base also disappears locally.
                boolean copyRemoteToHead = !isNullId(remoteObjectId) && wasAdded;
                boolean removeHeadByRemote = wasReplaced && isNullId(remoteObjectId);
                boolean keepHead = !isNullId(headObjectId);

                if (!copyRemoteToHead) {
                    if (!keepHead || removeHeadByRemote) {
                        continue;
                    }
                }

                DirCacheEntry entry = new DirCacheEntry(rawPath);
                entry.setFileMode(FileMode.REGULAR_FILE);
                entry.setObjectId(existingId);
                builder.add(entry);
            }
            builder.finish();

            // The merge commit has local then remote as parents and gets a reflog entry; remote
            // commit refs are then copied and local ones no remote holds are pruned.
            ObjectInserter inserter = repo.newObjectInserter();
            ObjectId treeId = cache.writeTree(inserter);
            inserter.flush();
            commitTree(REVIEWS_REF.getFullName(), Arrays.asList(local, remoteCommit), treeId,
                    "Merge " + ShaShortener.shorten(Shas.wrap(remoteCommit)), repo, true);

            copyCommitRefs(configId, repository);
            pruneObsoleteRefs(repository);

            return true;
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    public boolean pushReviews(@NotNull RemoteIdentity2 remote, boolean forceNewRemote, @Nullable NoteFilter filter,
            @NotNull OutputListener notify) throws ProcessException {
        // Returns false when nothing is pushed: the remote is unknown and neither forceNewRemote
        // nor the debug switch is set, or pushLocalReviews finds nothing to publish. The remote
        // must already be merged into the local head. After the reviews push the head is
        // pseudo-merged with the pushed commit, changed commit refs are pushed or deleted, remote
        // commit refs are fetched back and obsolete ones pruned.
        OutputListener listener = LoggingCommandListener.wrapIfLogging(RemoteMessageFilter.wrap(notify));
        if (filter == null) {
            filter = NoteFilter.DEFAULT;
        }

        Map<RemoteName, RefName> remoteReviewRefs = getRemoteReviewRefs();
        RemoteName remoteId = new RemoteName(remote.getName());
        RefName remoteRef = remoteReviewRefs.get(new RemoteName(remote.getName()));
        boolean exists = remoteRef != null;
        LocalRepository2 repository = source.getReader();

        if (!forcePushToRemote && !exists && !forceNewRemote) {
            return false;
        }

        ConfigId configId = RepositoryConfig2.getOrCreateRemoteId(remoteId, source.getReader());
        if (forceNewRemote) {
            createRemoteRefspecs(remoteId, repository);
        }

        // determine remote ref
        RevisionId remoteCommit = null;
        // With no fetched remote ref the target is remotes/<id>/reviews and remoteCommit stays
        // null, so collectRefs later treats every note in the new commit as changed.
        if (remoteRef == null) {
            remoteRef = remoteReviewsRef(configId);
        } else {
            checkRemoteMerged(remoteRef);

            remoteCommit = repository.requireCommit(remoteRef);
        }

        // pushLocalReviews advances the local copy of the remote ref; the spec then sends that ref
        // to the remote's reviews ref.
        if (!pushLocalReviews(remoteRef, remoteId, filter)) {
            return false;
        }

        CgRefSpec spec = CgRefSpec.of(remoteRef.getFullName(), REVIEWS_REF.getFullName(), false);
        // A true result from runAndReport is handled as a rejected push: the remote is fetched and
        // merged again, the remote commit rebuilt, and the push retried once without force; a
        // second true result pseudo-merges and throws.
        if (source.runAndReport(remote, Collections.singletonList(spec), forcePushToRemote, listener,
                Flags.NORMAL)) {
            pushRefs(remote, remoteRef, configId, source, listener);

            pullFor(remote);

            pushLocalReviews(remoteRef, remoteId, filter);
            if (source.runAndReport(remote, Collections.singletonList(spec), false, listener, Flags.NORMAL)) {
                pseudoMergeRemote(remoteRef);
                throw new ProcessException("Fast-forward push from local " + remoteRef.getFullName() +
                        " to remote " + REVIEWS_REF.getFullName() + " failed.");
            }
        }

        // The pseudo-merge makes the local head descend from the pushed commit without changing
        // its tree, so the next checkRemoteMerged passes.
        pseudoMergeRemote(remoteRef);
        Pair<Set<RefName>, Set<RefName>> pair =
                collectRefs(remoteCommit, repository.requireCommit(remoteRef), repository, hasReviewFile(repository));
        List<CgRefSpec> refSpecs = toRefSpecs(pair.getFirst(), pair.getSecond());

        // Commit refs are first pushed together; on a true result each is pushed alone to find
        // those still reported, and their count goes into the error.
        if (refSpecs.size() > 0 && source.runAndReport(remote, refSpecs, false, listener, Flags.NORMAL)) {
            List<CgRefSpec> failedRefs = new ArrayList<>();
            for (CgRefSpec refSpec : refSpecs) {
                if (source.runAndReport(remote, Collections.singletonList(refSpec), false, listener, Flags.NORMAL)) {
                    failedRefs.add(refSpec);
                }
            }

            throw new ProcessException("Could not push " + failedRefs.size() + " " + COMMITS_PREFIX + "-refs.",
                    "These commits will not be accessible by others. To repair, fix the " +
                            "failure reason and push these refs manually.");
        }

        // Fetching the commit refs back gives pruneObsoleteRefs the remote's current set.
        source.run(remote, Collections.singletonList(commitsFetchSpec(configId)), true, true, listener, Flags.NORMAL);

        pruneObsoleteRefs(repository);
        return true;
    }

    @NotNull
    private Map<RemoteName, RefName> getRemoteReviewRefs() throws ProcessException {
        // Example: refs/meta/norterex/remotes/x/reviews leaves rest "x/reviews"; cutting "reviews"
        // and its slash gives ID "x". Commit refs under the same prefix fail the suffix test.
        LocalRepository2 repository = source.getReader();
        RepositoryConfig2 config = RepositoryConfig2.load(repository, source.getWriter());
        Repository repo = repository.getRepository();

        Map<RemoteName, RefName> results = new HashMap<>();

        for (String refName : repo.getAllRefs().keySet()) {
            final String prefix = REMOTES_PREFIX;
            if (!refName.startsWith(prefix)) {
                continue;
            }
            String rest = refName.substring(prefix.length());
            if (!rest.endsWith("/" + REVIEWS_REF_SUFFIX)) {
                continue;
            }
            String id = rest.substring(0, rest.length() - REVIEWS_REF_SUFFIX.length() - 1);

            // IDs with no configured remote are logged and skipped, so a removed remote's refs
            // drop out of every result.
            RemoteEntry3 remoteEntry = config.findRemote(id);
            if (remoteEntry == null) {
                REVIEW_LOG.debug("No remote found for remote ref " + refName);
                continue;
            }

            results.put(new RemoteName(remoteEntry.getName()), RefName.of(refName));
        }

        return results;
    }

    private boolean pushLocalReviews(@NotNull RefName remoteRef, @NotNull RemoteName remoteId,
            @NotNull NoteFilter filter) throws ProcessException {

        // Builds the tree to publish, commits it on top of the remote commit and moves the local
        // copy of the remote ref. Returns true when that ref changed, false when local is already
        // contained in the remote or the built tree equals the remote tree.
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();


        try {
            RevisionId localId = Shas.wrap(requireReviewsHead(repo));
            RevisionId remote = repository.resolveRevision(remoteRef);

            // With no remote ref yet, it is created at the local head and the whole database is
            // published without filtering.
            if (remote == null) {
                REVIEW_LOG.warn("Creating remote ref '" + remoteRef + "' from HEAD.");
                updateRefTo(remoteRef.getFullName(), Shas.toObjectId(localId), repo, false);
                return true;
            }

            RevWalk revWalk = new RevWalk(repo);
            RevCommit local = revWalk.parseCommit(Shas.toObjectId(localId));
            RevCommit remoteCommit = revWalk.parseCommit(Shas.toObjectId(remote));

            if (revWalk.isMergedInto(local, remoteCommit)) {
                REVIEW_LOG.info("Local review database commit " + localId + " is ancestor of " + remote + ".");
                return false;
            }

            // First pass: noHeadButRemote collects IDs of notes the remote holds; pendingRemotes
            // collects commits of notes only the head has. A path absent from both trees cannot
            // come up, hence the precondition.
            TreeWalk treeWalk = new TreeWalk(repo);
            treeWalk.addTree(local.getTree());
            treeWalk.addTree(remoteCommit.getTree());
            treeWalk.setRecursive(true);
            Set<NoteId> noHeadButRemote = new HashSet<>();
            Set<RevisionId> pendingRemotes = new HashSet<>();
            while (treeWalk.next()) {
                FilePath filePath = FilePath.of(GitEncodings.decodeToString(treeWalk.getRawPath(), false));
                if (isSystemPath(filePath)) {
                    continue;
                }

                ObjectId headId = treeWalk.getObjectId(0);
                ObjectId remoteObjectId = treeWalk.getObjectId(1);
                if (!isNullId(remoteObjectId)) {
                    noHeadButRemote.add(parseReviewId(filePath));
                } else {
                    Preconditions.check(!isNullId(headId));
                    Pair<FilePath, RevisionSelector> anchor = parseAnchor(filePath);
                    RevisionId commit = anchor != null ? anchor.getSecond().getCommit() : null;
                    if (commit != null) {
                        pendingRemotes.add(commit);
                    }
                }
            }

            // collectCommitIds runs a merge-base walk against this remote's branches; its result
            // is handed to the filter, and it stays empty when no local-only note has a commit.
            Set<RevisionId> commitsIds;
            if (pendingRemotes.size() > 0) {
                commitsIds = collectCommitIds(remoteId, pendingRemotes, repository);
            } else {
                commitsIds = Collections.emptySet();
            }

            DirCache cache = DirCache.newInCore();
            DirCacheBuilder builder = cache.builder();
            // walk repeatedly until no further note gets accepted, as a note may refer to another accepted note
            Set<NoteId> allowed = new HashSet<>();
            Set<FilePath> seen = new HashSet<>();
            boolean treeChanged = true;
            // Passes repeat until one accepts no new note. Accepted paths enter seen; a note that
            // targets another note by ID is taken only once that note is in allowed, so chains
            // resolve over several passes. The loop ends because each acceptance adds a path to
            // seen.
            while (treeChanged) {
                treeChanged = false;

                treeWalk = new TreeWalk(repo);
                treeWalk.addTree(local.getTree());
                treeWalk.addTree(remoteCommit.getTree());
                treeWalk.setRecursive(true);
                while (treeWalk.next()) {
                    byte[] rawPath = treeWalk.getRawPath();
                    FilePath path = FilePath.of(GitEncodings.decodeToString(rawPath, false));
                    if (seen.contains(path)) {
                        continue;
                    }

                    ObjectId headId = treeWalk.getObjectId(0);
                    if (!isSystemPath(path)) {
                        Pair<FilePath, RevisionSelector> anchor = parseAnchor(path);
                        if (anchor == null) {
                            continue;
                        }

                        // prune away newly merged data
                        NoteId id = parseReviewId(path);
                        RevisionSelector selector = anchor.getSecond();

                        ObjectId remoteObjectId = treeWalk.getObjectId(1);
                        RevisionId commitId = selector.getCommit();
                        // A local-only note on a commit whose ID the remote does not hold is held
                        // back when the filter includes its commit; it is not marked seen and is
                        // rechecked every pass.
                        if (isNullId(remoteObjectId) && !noHeadButRemote.contains(id) &&
                                commitId != null && filter.isIncluded(commitId, commitsIds)) {
                            REVIEW_LOG.info("Skipping local note '" + path + "'.");
                            continue;
                        }

                        // A note present on both sides must have identical blobs.
                        if (!isNullId(headId)) {
                            checkSameFile(headId, remoteObjectId, path, "head");
                        }

                        NoteId refId = selector.getNoteId();
                        if (refId != null && !allowed.contains(refId)) {
                            continue;
                        }

                        treeChanged = true;
                        allowed.add(id);
                    }
                    // System paths reach here without setting treeChanged and are copied from the
                    // head like notes.
                    seen.add(path);

                    // Files only the remote has are left out, so local deletions reach the remote.
                    if (isNullId(headId)) {
                        continue;
                    }

                    DirCacheEntry entry = new DirCacheEntry(rawPath);
                    entry.setFileMode(FileMode.REGULAR_FILE);
                    entry.setObjectId(headId);
                    builder.add(entry);
                }
            }
            builder.finish();

            ObjectInserter inserter = repo.newObjectInserter();
            ObjectId treeId = cache.writeTree(inserter);
            inserter.flush();

            // A built tree equal to the remote's means nothing to publish, and no commit is
            // written.
            if (treeId.equals(remoteCommit.getTree().getId())) {
                REVIEW_LOG.info("Remote head " + remote + " has not changed.");
                return false;
            }

            // The remote commit is the only parent, so the new ref value fast-forwards the old
            // one; no reflog entry is written.
            commitTree(remoteRef.getFullName(), Arrays.asList(remoteCommit), treeId,
                    "Update " + ShaShortener.shorten(Shas.wrap(remoteCommit)) + " from HEAD.", repo, false);
            return true;
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    private void pseudoMergeRemote(@NotNull RefName remoteRef) throws ProcessException {
        // Adds the remote commit as second parent of a new local head commit that keeps the local
        // tree unchanged.
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            RevisionId localId = Shas.wrap(requireReviewsHead(repo));
            RevisionId remote = repository.requireCommit(remoteRef);

            RevWalk revWalk = new RevWalk(repo);
            RevCommit local = revWalk.parseCommit(Shas.toObjectId(localId));
            RevCommit remoteCommit = revWalk.parseCommit(Shas.toObjectId(remote));

            commitTree(REVIEWS_REF.getFullName(), Arrays.asList(local, remoteCommit), local.getTree(),
                    "Pseudo-merge HEAD from '" + remoteRef.getShortName() + "'", repo, true);
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    private void checkRemoteMerged(@NotNull RefName remoteRef) throws ProcessException {
        // Throws unless the remote ref's commit is an ancestor of, or equal to, the local head.
        LocalRepository2 repository = source.getReader();
        Repository repo = repository.getRepository();

        try {
            RevisionId remoteId = repository.requireCommit(remoteRef);

            RevisionId localId = Shas.wrap(requireReviewsHead(repo));
            RevWalk revWalk = new RevWalk(repo);
            RevCommit local = revWalk.parseCommit(Shas.toObjectId(localId));

            RevCommit remote = revWalk.parseCommit(Shas.toObjectId(remoteId));
            if (!revWalk.isMergedInto(remote, local)) {
                throw new ProcessException(
                        "Remote '" + remoteRef.getShortName() + "' must be merged into head before pushing.");
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    private static boolean hasReviewFile(LocalRepository2 repository) throws ProcessException {
        // True only when options/prune-commit-refs exists in the head tree; fails if
        // uninitialized.
        Repository repo = repository.getRepository();

        try {
            ObjectId id = requireReviewsHead(repo);
            RevCommit headCommit = new RevWalk(repo).parseCommit(id);
            return TreeWalk.forPath(repo, PRUNE_COMMIT_REFS_NAME.getPath(), headCommit.getTree()) != null;
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    @SneakyThrows
    private static void copyCommitRefs(@NotNull ConfigId configId, @NotNull LocalRepository2 repository) {
        try {
            Repository repo = repository.getRepository();
            Map<String, Ref> refs = repo.getAllRefs();

            String prefix = remoteCommitsPrefix(configId);
            for (String refName : refs.keySet()) {
                if (!refName.startsWith(prefix)) {
                    continue;
                }
                String rest = refName.substring(prefix.length());
                // Only refs with exactly four segments after remotes/<id>/commits/ count, e.g.
                // "ab/cdef…/12/34ab…".
                if (rest.split("/").length != 4) {
                    continue;
                }

                // normalize path
                String localName = COMMITS_PREFIX + rest;

                // copy ref
                ObjectId id = refs.get(refName).getObjectId();
                // An existing local ref of the same name is never overwritten.
                if (refs.containsKey(localName)) {
                    continue;
                }

                REVIEW_LOG.warn("Copying new commit-ref '" + localName + "', pointing to " + id.getName());
                updateRefTo(localName, id, repo, false);
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    /**
     * Deletes local commit refs that no remote holds. Any remote reviews tree that differs from
     * the local head tree stops the method before anything is deleted, so pruning happens only
     * when every fetched remote holds the same notes.
     */
    private static void pruneObsoleteRefs(@NotNull LocalRepository2 repository) throws ProcessException {
        try {
            Repository repo = repository.getRepository();
            RevWalk revWalk = new RevWalk(repo);

            ObjectId fullId = repo.resolve(REVIEWS_REF.getFullName());
            RevCommit revCommit = revWalk.parseCommit(fullId);
            RevTree fullTree = revCommit.getTree();

            Map<String, Ref> refs = repo.getAllRefs();
            Set<String> allowedCommitRefs = new HashSet<>();
            for (String refName : refs.keySet()) {
                if (!refName.startsWith(REMOTES_PREFIX)) {
                    continue;
                }

                // After remotes/, "<id>/reviews" splits into 2 parts and
                // "<id>/commits/ab/cdef/12/34ab" into 6; the commit key joins them as
                // "abcdef/1234ab".
                String[] parts = refName.substring(REMOTES_PREFIX.length()).split("/");
                if (parts.length == 2 && REVIEWS_REF_SUFFIX.equals(parts[1])) {
                    revCommit = revWalk.parseCommit(repo.resolve(refName));

                    if (!AnyObjectId.equals(fullTree, revCommit.getTree())) {
                        REVIEW_LOG.warn("Skipping pruning of refs as current tree is not equal to tree of '" +
                                refName + "'.");
                        return;
                    }
                } else if (parts.length == 6 && "commits".equals(parts[1])) {
                    allowedCommitRefs.add(parts[2] + parts[3] + "/" + (parts[4] + parts[5]));
                }
            }

            REVIEW_LOG.warn("Pruning obsolete commit-refs.");
            Set<String> keys = new HashSet<>(refs.keySet());
            for (String refName : keys) {
                if (!refName.startsWith(COMMITS_PREFIX)) {
                    continue;
                }

                // Local commits/ab/cdef/12/34ab gives the same key "abcdef/1234ab" and is kept
                // when any remote holds it; refs of another shape are left alone.
                String[] parts = refName.substring(COMMITS_PREFIX.length()).split("/");
                if (parts.length != 4) {
                    continue;
                }

                String inner = parts[0] + parts[1] + "/" + (parts[2] + parts[3]);
                if (!allowedCommitRefs.contains(inner)) {
                    REVIEW_LOG.warn("  pruning '" + refName + "'");
                    deleteRef(refName, repo);
                }
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    private static void createRemoteRefspecs(@NotNull RemoteIdentity2 remote, @NotNull LocalRepository2 repository) throws ProcessException {
        // Ensures the remote fetches the reviews head into remotes/<id>/reviews and the commit
        // refs into remotes/<id>/commits/, then saves the config. A config ID is required.
        ConfigId configId = RepositoryConfig2.readRemoteId(remote, repository);
        if (configId == null) {
            throw new ProcessException("Remote '" + remote + "' has no configId yet.");
        }

        try {
            RefName fullRef = remoteReviewsRef(configId);
            String reviewsSpec = fullRef.getFullName();

            StoredConfig storedConfig = repository.getConfig();
            RemoteConfig config = new RemoteConfig(storedConfig, remote.getName());

            boolean hasReviews = false;
            boolean hasCommits = false;
            for (RefSpec spec : config.getFetchRefSpecs()) {
                // An existing spec for the reviews ref that fetches somewhere else is an error
                // rather than being overwritten.
                if (spec.getSource().equals(REVIEWS_REF.getFullName())) {
                    if (!spec.getDestination().equals(reviewsSpec)) {
                        throw new ProcessException("Refspec '" + spec +
                                "' is already present, but does not fetch to the correct destination.");
                    }
                    hasReviews = true;
                    continue;
                }
                if (spec.getSource().equals(COMMITS_PREFIX)) {
                    if (!spec.getDestination().equals(COMMITS_PREFIX)) {
                        throw new ProcessException("Refspec '" + spec +
                                "' is already present, but does not fetch to the correct destination.");
                    }
                    hasCommits = true;
                    continue;
                }
            }

            if (hasReviews && hasCommits) {
                return;
            }

            // Only missing specs are added; the config is written once after both checks.
            if (!hasReviews) {
                CgRefSpec reviewsFetchSpec = fetchSpecFor(fullRef);
                config.addFetchRefSpec(reviewsFetchSpec.getRefSpec());
            }

            if (!hasCommits) {
                CgRefSpec commitsSpec = commitsFetchSpec(configId);
                config.addFetchRefSpec(commitsSpec.getRefSpec());
            }

            config.update(storedConfig);
            storedConfig.save();
        } catch (URISyntaxException | IOException e) {
            throw new ProcessException(e);
        }
    }

    private static void pushRefs(@NotNull RemoteIdentity2 remote, @NotNull RefName reviewsSpec,
            @NotNull ConfigId configId, @NotNull RecordSource source, @NotNull OutputListener notify) throws ProcessException {
        // Builds the reviews spec from fetchSpecFor and the commit-ref wildcard spec and hands
        // both to source.run in one call; fetchReviewsWith and pushReviews use it to refresh
        // remote data.
        OutputListener listener = LoggingCommandListener.wrapIfLogging(RemoteMessageFilter.wrap(notify));

        List<CgRefSpec> spec = new ArrayList<>();
        spec.add(fetchSpecFor(reviewsSpec));

        CgRefSpec commitsSpec = commitsFetchSpec(configId);
        spec.add(commitsSpec);

        source.run(remote, spec, true, true, listener, Flags.NORMAL);
    }

    /**
     * Compares the previous remote commit (actual) with the new one (target) and maps changed note
     * paths to commit refs. Returns refs to push, limited to existing local refs, and refs to
     * delete, for notes gone from target and only when allowLocal.
     */
    private static Pair<Set<RefName>, Set<RefName>> collectRefs(@Nullable final RevisionId actual,
            @NotNull final RevisionId target, @NotNull final LocalRepository2 repository, boolean allowLocal) throws ProcessException {
        final Map<String, Ref> refs = repository.getRepository().getAllRefs();
        Set<RefName> updated = new HashSet<>();
        Set<RefName> removed = new HashSet<>();

        try {
            RevWalk revWalk = new RevWalk(repository.getRepository());
            TreeWalk treeWalk = new TreeWalk(repository.getRepository());
            treeWalk.setRecursive(true);
            if (actual != null) {
                treeWalk.addTree(revWalk.parseCommit(Shas.toObjectId(actual)).getTree());
            }
            int remoteIndex = treeWalk.addTree(revWalk.parseCommit(Shas.toObjectId(target)).getTree());

            while (treeWalk.next()) {
                // remoteIndex is 0 only when actual is null; then no second tree exists and every
                // path counts as changed.
                if (remoteIndex != 0 &&
                        equal(treeWalk.getObjectId(0), treeWalk.getObjectId(remoteIndex))) {
                    continue;
                }

                FilePath path = FilePath.of(GitEncodings.decodeToString(treeWalk.getRawPath(), false));
                if (isSystemPath(path)) {
                    continue;
                }

                Pair<FilePath, RevisionSelector> anchor = parseAnchor(path);
                if (anchor == null) {
                    continue;
                }
                RevisionId commit = anchor.getSecond().getCommit();
                if (commit != null) {
                    RefName refName = commitRef(commit, parseReviewId(path));
                    if (isNullId(treeWalk.getObjectId(remoteIndex)) && allowLocal) {
                        removed.add(refName);
                    } else if (refs.containsKey(refName.getFullName())) {
                        updated.add(refName);
                    }
                }
            }
        } catch (IOException e) {
            throw new ProcessException(e);
        }

        // A note whose file moved (old path gone, new path present) maps both paths to one ref, so
        // dropping updated refs from removed keeps that ref.
        removed.removeAll(updated);
        return new Pair<>(updated, removed);
    }

    private static List<CgRefSpec> toRefSpecs(@NotNull Set<RefName> refs, @NotNull Set<RefName> refsToDelete) throws ProcessException {
        // Sorted for a stable order; deletions use an empty source, which in a Git push refspec
        // deletes the destination.
        List<CgRefSpec> specs = new ArrayList<>();

        for (RefName ref : CollectionSorter.sorted(refs, LeafNameComparator.INSTANCE)) {
            String name = ref.getFullName();
            specs.add(CgRefSpec.of(name, name, false));
        }
        for (RefName ref : CollectionSorter.sorted(refsToDelete, LeafNameComparator.INSTANCE)) {
            String name = ref.getFullName();
            specs.add(CgRefSpec.of("", name, false));
        }

        return specs;
    }

    /**
     * Example: …/12/34ab…/F gives ID "1234ab…"; an IOException follows when fewer than two parents
     * exist or NoteId.parse rejects the joined string.
     */
    @NotNull
    private static NoteId parseReviewId(@NotNull FilePath path) throws IOException {
        // the ID is split into the names of the two parent directories
        FilePath index = path.getParent();
        FilePath other = index != null ? index.getParent() : null;
        if (index != null && other != null) {
            String fileName = other.getName();
            String dirName = index.getName();
            String idString = fileName + dirName;

            NoteId id = NoteId.parse(idString);
            if (id == null) {
                throw new IOException("Invalid ID '" + idString + "'.");
            }
            return id;
        }
        throw new IOException("Invalid ID in path '" + path + "'.");
    }

    private static HeaderedRecord readReviewData(@NotNull ObjectId id, @NotNull Repository repository)
            throws IOException {
        // The object stream is closed by try-with-resources even if parsing fails.
        try (ObjectStream stream = repository.open(id).openStream()) {
            return HeaderedRecord.read(stream);
        }
    }

    /**
     * Inverse of the first part of reviewPathOf. Returns the path after the anchor together with
     * the selector, or null, logged at debug level, for an unknown first segment or a malformed
     * part.
     */
    @Nullable
    private static Pair<FilePath, RevisionSelector> parseAnchor(FilePath path) {
        FilePath head = path.getHead();
        if (head == null) {
            REVIEW_LOG.debug("Could not extract anchor from '" + path + "'.");
            return null;
        }

        FilePath tail = path.relativeTo(head);
        if (tail == null) {
            REVIEW_LOG.debug("Could not extract anchor from '" + path + "'.");
            return null;
        }

        if (head.equals(COMMIT_NAME)) {
            Pair<RevisionId, FilePath> commitAndPath = parseCommitAnchor(tail);
            if (commitAndPath == null) {
                REVIEW_LOG.debug("Could not extract commit from '" + path + "'.");
                return null;
            }
            RevisionSelector selector = RevisionSelector.ofCommit(commitAndPath.getFirst());
            FilePath anchor = commitAndPath.getSecond();
            return new Pair<>(anchor, selector);
        } else if (head.equals(REF_NAME)) {
            FilePath refPart = tail.getHead();
            if (refPart == null) {
                REVIEW_LOG.debug("Could not extract ref from '" + tail + "'.");
                return null;
            }

            // refPathSegment turns "refs/heads/main" into "heads main"; here spaces become slashes
            // again and "refs/" is added back.
            String ref = refPart.getName().replace(' ', '/');
            if (!RefName.isValidName(ref)) {
                REVIEW_LOG.debug("Ignoring invalid ref from '" + tail + "'.");
                return null;
            }

            tail = tail.relativeTo(refPart);
            if (tail == null) {
                REVIEW_LOG.debug("Could not extract anchor from '" + path + "'.");
                return null;
            }

            Pair<RevisionId, FilePath> commitAndPath = parseCommitAnchor(tail);
            if (commitAndPath == null) {
                REVIEW_LOG.debug("Could not extract commit from '" + tail + "'.");
                return null;
            }

            FilePath anchor = commitAndPath.getSecond();
            RevisionId commit = commitAndPath.getFirst();

            RefName refName = RefName.of("refs/" + ref);
            RevisionSelector selector = RevisionSelector.ofRefAndCommit(refName, commit);
            return new Pair<>(anchor, selector);
        } else if (head.equals(NOTE_NAME)) {
            // Note anchors reuse the SHA parser for the split note ID, so only IDs that pass
            // Shas.isSha are recognised.
            Pair<RevisionId, FilePath> pair = parseCommitAnchor(tail);

            if (pair == null) {
                REVIEW_LOG.debug("Could not extract review ID from '" + path + "'.");
                return null;
            }

            RevisionSelector selector = RevisionSelector.ofNoteId(NoteId.of(pair.getFirst()));
            FilePath anchor = pair.getSecond();
            if (anchor == null) {
                REVIEW_LOG.debug("Could not extract review ID from '" + path + "'.");
                return null;
            }

            return new Pair<>(anchor, selector);
        } else if (head.equals(GLOBAL_NAME)) {
            FilePath prefix = tail.getHead();
            if (prefix == null) {
                REVIEW_LOG.debug("Could not extract prefix from '" + tail + "'.");
                return null;
            }

            tail = tail.relativeTo(prefix);
            if (tail == null) {
                REVIEW_LOG.debug("Could not extract anchor from '" + path + "'.");
                return null;
            }

            RevisionSelector selector = RevisionSelector.ofGlobalPrefix(prefix.getName());
            return new Pair<>(tail, selector);
        }

        REVIEW_LOG.debug("Ignoring invalid anchor '" + head + "' of '" + tail + "'.");
        return null;
    }

    /**
     * Joins the first two segments into a SHA: "ab/cdef…/h/…" gives abcdef… and the rest h/…; null
     * if either segment is missing or the join is not a SHA.
     */
    @Nullable
    private static Pair<RevisionId, FilePath> parseCommitAnchor(@NotNull FilePath path) {
        FilePath prefix = path.getHead();
        if (prefix == null) {
            return null;
        }

        path = path.withoutPrefix(prefix);
        FilePath lastName = path.getHead();
        if (lastName == null) {
            return null;
        }
        path = path.withoutPrefix(lastName);

        String sha = prefix.getPath() + lastName.getPath();
        if (!Shas.isSha(sha)) {
            return null;
        }

        RevisionId id = Shas.parse(sha);
        return new Pair<>(id, path);
    }

    private static Set<RevisionId> collectCommitIds(@NotNull RemoteIdentity2 remoteId, @NotNull Collection<RevisionId> ids,
            @NotNull LocalRepository2 repository) throws ProcessException {
        // Tips of this remote's remote-tracking branches are marked green and the given commits
        // red; the commits the walk lists in its second argument are returned.
        MergeBaseWalker walker = new MergeBaseWalker(repository);
        for (RefName branchName : GitBranchListing.remoteBranches(repository)) {
            if (RemoteName.isSameRef(remoteId, branchName.getRemoteOrThrow())) {
                walker.addGreen(repository.requireCommit(branchName));
            }
        }

        for (RevisionId commitId : ids) {
            walker.addRed(commitId);
        }

        List<RevisionId> allowed = new ArrayList<>();
        walker.walk(null, allowed, null, CancelToken.NONE);
        return new HashSet<>(allowed);
    }

    @SneakyThrows
    private static CgRefSpec fetchSpecFor(@NotNull RefName reviewsSpec) {
        return CgRefSpec.of(REVIEWS_REF.getFullName(), reviewsSpec.getFullName(), true);
    }

    /**
     * Wildcard spec: every ref under commits/ on the remote maps into remotes/<id>/commits/; a
     * ProcessException is wrapped in ConfigurationException.
     */
    private static CgRefSpec commitsFetchSpec(@NotNull ConfigId configId) {
        try {
            return CgRefSpec.of(COMMITS_PREFIX + "*", remoteCommitsPrefix(configId) + "*", true);
        } catch (ProcessException e) {
            throw new ConfigurationException(e);
        }
    }

    private static String remoteCommitsPrefix(ConfigId configId) {
        return REMOTES_PREFIX + configId.toString() + "/" + "commits" + "/";
    }

    /**
     * Example: "Update abc1234, src/A.java: " followed by the content abbreviated to 64; ref
     * selectors show the short SHA too, since they also carry a commit.
     */
    private static String buildCommitMessage(@NotNull NoteEntry entry, @NotNull String action) {
        FilePath anchor = entry.getScope();
        StringBuilder builder = new StringBuilder();
        builder.append(action).append(" ");
        builder.append(describeSource(entry.getSelector()));
        if (anchor != null) {
            builder.append(", ").append(anchor.getPath());
        }
        builder.append(": ");
        builder.append(Strings.abbreviate(entry.getNote().getContent(), 64));
        return builder.toString();
    }

    /**
     * Author and committer both come from the repository identity; parents keep the given order,
     * and action decides whether updateRefTo writes a reflog entry.
     */
    private static void commitTree(String ref, List<? extends AnyObjectId> parents, ObjectId treeId, String message,
            Repository repository, boolean action) throws IOException {
        ObjectInserter inserter = repository.newObjectInserter();
        CommitBuilder builder = new CommitBuilder();
        for (AnyObjectId parent : parents) {
            builder.addParentId(parent);
        }
        PersonIdent person = new PersonIdent(repository);
        builder.setAuthor(person);
        builder.setCommitter(person);
        builder.setMessage(message);
        builder.setTreeId(treeId);

        ObjectId commitId = inserter.insert(builder);
        inserter.flush();

        updateRefTo(ref, commitId, repository, action);
    }

    /**
     * An absent second ID passes; two present IDs must be equal or a ProcessException names the
     * tree in info.
     */
    private static void checkSameFile(@NotNull ObjectId headId, ObjectId remoteId, @NotNull FilePath path,
            @NotNull String info) throws ProcessException {
        if (isNullId(remoteId)) {
            return;
        }

        if (!equal(headId, remoteId)) {
            throw new ProcessException("File '" + path + "' is different in '" + info + "' tree.");
        }
    }

    /**
     * Returns the first ID that is neither null nor zero; all absent raises
     * ConfigurationException.
     */
    @NotNull
    private static ObjectId firstPresentId(ObjectId... ids) {
        for (ObjectId id : ids) {
            if (!isNullId(id)) {
                return id;
            }
        }
        throw new ConfigurationException();
    }

    /**
     * TreeWalk reports a zero ID for a tree that lacks the current path, so both null and zero
     * mean absent.
     */
    private static boolean isNullId(ObjectId id) {
        return id == null || ObjectId.zeroId().equals(id);
    }

    /**
     * Forces the move regardless of fast-forward. The RefUpdate result is not inspected; resolving
     * the ref again and comparing is what detects a failed write. With writeLog a reflog entry
     * with an empty message is added.
     */
    private static void updateRefTo(@NotNull String refName, @NotNull ObjectId id, @NotNull Repository repository,
            boolean writeLog) throws IOException {
        RefUpdate update = repository.updateRef(refName);
        update.setNewObjectId(id);
        update.setForceUpdate(true);
        update.update();
        if (writeLog) {
            ReflogWriter reflogWriter = new ReflogWriter(repository, true);
            reflogWriter.log(update, "", false);
        }
        if (!equal(id, repository.resolve(refName))) {
            throw new IOException("Failed writing " + refName);
        }
    }

    /**
     * Forced delete; the result is not checked, so a ref that does not exist causes no error.
     */
    private static void deleteRef(@NotNull String refName, @NotNull Repository repository) throws IOException {
        RefUpdate update = repository.updateRef(refName);
        update.setForceUpdate(true);
        update.delete();
    }

    /**
     * Builds the path of the note file inside the review tree.
     */
    private static FilePath reviewPathOf(@NotNull NoteEntry noteEntry) {
        // Example: commit abcdef…, scope src/A.java, note 1234ab… give
        // commit/ab/cdef…/f/src/A.java/12/34ab…/<fingerprint>; without scope, h replaces
        // f/src/A.java.
        HeaderedRecord note = noteEntry.getNote();
        String fingerprint = HeaderedRecord.fingerprint(note);
        RevisionSelector selector = noteEntry.getSelector();

        RevisionId commitId = selector.getCommit();
        RefName ref = selector.getRef();
        NoteId noteId = selector.getNoteId();
        String prefix = selector.getGlobalPrefix();

        FilePath tree;
        if (ref != null) {
            // A ref selector must also carry a commit, which follows the ref segment.
            Preconditions.check(commitId != null);
            String segment = refPathSegment(ref);

            tree = FilePath.child(FilePath.child(REF_NAME, segment),
                    encodeRefPath(Preconditions.checkNotNull(commitId).getSha()));
        } else if (commitId != null) {
            String shortCommit = encodeRefPath(commitId.getSha());
            tree = FilePath.child(COMMIT_NAME, shortCommit);
        } else if (noteId != null) {
            String shortId = encodeRefPath(noteId.getId());
            tree = FilePath.child(NOTE_NAME, shortId);
        } else {
            tree = FilePath.child(GLOBAL_NAME, Preconditions.checkNotNull(prefix));
        }

        FilePath scope = noteEntry.getScope();
        // Global notes put the scope right after the prefix, without f or h, as
        // collectLocalReviews expects.
        if (prefix != null) {
            tree = FilePath.join(tree, scope != null ? scope : FilePath.EMPTY);
        } else {
            if (scope != null) {
                tree = FilePath.join(tree, FILE_NAME);
                tree = FilePath.join(tree, scope);
            } else {
                tree = FilePath.join(tree, REVIEW_NAME);
            }
        }

        // The note ID is split after two characters, and the file name is the content fingerprint,
        // so any content change moves the file.
        String idStr = noteEntry.getNoteId().getId();
        tree = FilePath.join(tree, FilePath.child(FilePath.of(idStr.substring(0, 2)), idStr.substring(2)));
        tree = FilePath.child(tree, fingerprint);
        return tree;
    }

    /**
     * Example: "abcdef" becomes "ab/cdef"; inputs of two or fewer characters fail the
     * precondition.
     */
    @NotNull
    private static String encodeRefPath(@NotNull String str) {
        Preconditions.check(str.length() > 2);
        String result =
                FilePath.child(FilePath.of(str.substring(0, 2)), str.substring(2)).getPath();
        return result;
    }

    /**
     * Example: "refs/heads/main" becomes "heads main", keeping a ref in one path segment; names
     * without "refs/" fail the precondition.
     */
    private static String refPathSegment(@NotNull RefName ref) {
        String fullName = ref.getFullName();
        Preconditions.check(fullName.startsWith("refs/"));
        return fullName.substring("refs/".length()).replace('/', ' ');
    }

    @SneakyThrows
    private static ObjectId requireReviewsHead(Repository repo) throws IOException {
        ObjectId head = repo.resolve(REVIEWS_REF.getFullName());
        if (head == null) {
            throw new ProcessException("Not initialized yet.");
        }
        return head;
    }

    private static void writeReviewTree(@NotNull Map<FilePath, byte[]> files, @NotNull Repository repository,
            @NotNull String message) throws IOException {
        // Rebuilds the whole tree: head entries are copied except paths in files, then non-null
        // values are inserted as new blobs, and the result is committed with the old head as
        // parent.
        ObjectId head = repository.resolve(REVIEWS_REF.getFullName());

        DirCache cache = DirCache.newInCore();
        DirCacheBuilder builder = cache.builder();

        if (head != null) {
            RevCommit headCommit = new RevWalk(repository).parseCommit(head);

            TreeWalk treeWalk = new TreeWalk(repository);
            treeWalk.addTree(headCommit.getTree());
            treeWalk.setRecursive(true);
            while (treeWalk.next()) {
                byte[] rawPath = treeWalk.getRawPath();
                FilePath key = FilePath.of(GitEncodings.decodeToString(rawPath, false));
                // skip files to be written
                if (files.containsKey(key)) {
                    continue;
                }
                // add all others
                DirCacheEntry entry = new DirCacheEntry(rawPath);
                entry.setFileMode(treeWalk.getFileMode(0));
                entry.setObjectId(treeWalk.getObjectId(0));
                builder.add(entry);
            }
        }

        ObjectInserter inserter = repository.newObjectInserter();
        // Sorted iteration gives a stable insertion order; GitEncodings must yield one byte array
        // for the path or an IOException follows.
        for (FilePath path : CollectionSorter.sorted(files.keySet(), FilePathComparator.INSTANCE)) {
            byte[] data = files.get(path);
            if (data == null) {
                continue;
            }

            byte[][] bytes = GitEncodings.encodeToBytes(path.getPath());
            if (bytes.length != 1) {
                throw new IOException("Can't encode path '" + path + "'.");
            }
            DirCacheEntry entry = new DirCacheEntry(bytes[0]);
            ObjectId objectId = inserter.insert(Constants.OBJ_BLOB, data);
            entry.setFileMode(FileMode.REGULAR_FILE);
            entry.setObjectId(objectId);
            builder.add(entry);
        }

        builder.finish();
        ObjectId treeId = cache.writeTree(inserter);
        inserter.flush();

        // With no head the commit is parentless; a reflog entry is always written.
        commitTree(REVIEWS_REF.getFullName(), head != null ? Collections.singletonList(head) : Collections.emptyList(),
                treeId, message, repository, true);
    }

    private static boolean isSystemPath(FilePath path) {
        // True for files whose parent is FilePath.EMPTY, such as README and UUID, or options, such
        // as the prune marker.
        FilePath parent = path.getParent();
        return FilePath.EMPTY.equals(parent) || OPTIONS_NAME.equals(parent);
    }

    private static String describeSource(@NotNull RevisionSelector selector) {
        RevisionId commit = selector.getCommit();
        RefName ref = selector.getRef();
        NoteId noteId = selector.getNoteId();
        String prefix = selector.getGlobalPrefix();

        // Priority is commit, then ref, then note ID, then global prefix; a selector with none of
        // them fails checkNotNull.
        if (commit != null) {
            return ShaShortener.shorten(commit);
        } else if (ref != null) {
            return ref.getShortName();
        } else if (noteId != null) {
            return noteId.getId();
        }
        return Preconditions.checkNotNull(prefix);
    }

}
