/*
 * Wraps one JGit Repository for the SVN bridge. The factory methods find or assume the admin
 * directory and open it, and the instance then builds the bridge's helpers: config store, remotes,
 * features, branch state, file locator and metadata rewriter. It inserts blobs and commits through
 * short-lived ObjectInserters, reads them back through RevWalks, and resolves refs. As a
 * MessageTemplate it turns picked commits into cherry-pick trailers, and findCommitResult goes the
 * other way, from recorded SVN metadata back to a fetched commit. Call close when done; it closes
 * the repository only when a factory opened it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git side of the SVN bridge: a workspace around a JGit repository that stores and reads the
 * blobs and commits of the translation, and knows the repository's SVN configuration (remotes in
 * the git config under "svn-git-remote" in git-svn-compatible mode, else under "svn-remote").
 * Commits picked in an SVN repository get trailers that record the SVN revisions they came from.
 */
public final class EolConverter implements MessageTemplate {
    /**
     * Trailer key, written once for each picked commit and followed by a space and
     * branchPath@revision.
     */
    private static final String CHERRY_PICK_TRAILER = "Cherry-Picked-From-SVN:";

    /** The program's version, as the launcher sets it at start. */
    private static volatile String version;

    @NotNull
    private final Repository repository;
    /** Only a repository this workspace opened itself is closed with it. */
    private final boolean ownsRepository;
    @NotNull
    private final FileSystemChecker fileSystemChecker;

    /**
     * Built on first use by getConfig and getRewriter, then reused.
     */
    private SvnRemoteConfigStore config;
    private CommitRewriter rewriter;

    private EolConverter(@NotNull Repository repository, boolean ownsRepository, @NotNull FileSystemChecker fileSystemChecker) {
        this.repository = repository;
        this.ownsRepository = ownsRepository;
        this.fileSystemChecker = fileSystemChecker;
    }

    /**
     * The settings are the SVN credential store of the connections made for this repository; the
     * git side needs none of them. A workspace for the directory, whether or not a repository exists there yet; see
     * {@link #isValid()}.
     */
    @NotNull
    public static EolConverter create(@NotNull File directory, @Nullable SvnSettings settings, @NotNull FileSystemChecker fileSystemChecker) throws NorteRexException {
        // When no admin directory is found, a .git below the directory is assumed, so the
        // workspace can stand for a repository that is not yet created.
        File adminDir = LocalRepository2.findAdminDir(directory);
        if (adminDir == null) {
            adminDir = new File(directory, LocalRepository2.DOT_GIT.getPath());
        }
        return openAt(directory, adminDir, settings, fileSystemChecker);
    }

    /**
     * A workspace for an open repository; closing the workspace leaves the repository open.
     */
    @NotNull
    public static EolConverter create(@NotNull Repository repository, @Nullable SvnSettings settings, @NotNull FileSystemChecker fileSystemChecker) throws NorteRexException {
        // ownsRepository is false, so close leaves the caller's repository open.
        return new EolConverter(repository, false, fileSystemChecker);
    }

    /**
     * A workspace for the existing repository at the directory.
     */
    @NotNull
    public static EolConverter open(@NotNull File directory, @Nullable SvnSettings settings, @NotNull FileSystemChecker fileSystemChecker) throws NorteRexException {
        // Unlike create, this treats a missing admin directory as an error instead of falling back
        // to a default .git path.
        final File adminDir = LocalRepository2.findAdminDir(directory);
        if (adminDir == null) {
            throw new NorteRexException("No git repository found at " + directory);
        }
        return openAt(directory, adminDir, settings, fileSystemChecker);
    }

    private static EolConverter openAt(@NotNull File directory, @NotNull File adminDir, @Nullable SvnSettings settings, @NotNull FileSystemChecker fileSystemChecker) throws NorteRexException {
        // A directory that is its own admin area is a bare repository without a work tree.
        final File workTree = directory.equals(adminDir) ? null : directory;
        try {
            // Both IOException and IllegalArgumentException from opening become a
            // NorteRexException; the workspace owns the repository it opened.
            return new EolConverter(LocalRepository2.openRepository(workTree, adminDir, fileSystemChecker.getFs()), true, fileSystemChecker);
        } catch (IOException | IllegalArgumentException e) {
            throw NorteRexException.wrap(e);
        }
    }

    public static void setVersion(@NotNull String version) {
        EolConverter.version = version;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public FileSystemChecker getFileSystemChecker() {
        return fileSystemChecker;
    }

    /**
     * The work tree, or null for a bare repository.
     */
    @Nullable
    public FileRoot getWorkTree() {
        final File dir = getWorkTreeDir();
        return dir == null ? null : new FileRoot(dir);
    }

    @Nullable
    public File getWorkTreeDir() {
        // JGit's getWorkTree throws for a bare repository, so bareness is checked first.
        return repository.isBare() ? null : repository.getWorkTree();
    }

    @NotNull
    public File getGitDir() {
        return repository.getDirectory();
    }

    public boolean isBare() {
        return repository.isBare();
    }

    /**
     * Tells whether the repository has no index file to keep up to date (a bare repository never
     * has one).
     */
    public boolean isIndexDisabled() {
        // A non-bare repository whose index file does not exist yet also counts as disabled.
        return repository.isBare() || !repository.getIndexFile().isFile();
    }

    /**
     * Tells whether the repository exists on disk.
     */
    public boolean isValid() {
        // The object database exists only once the repository has been created on disk, which a
        // workspace from create(File, ...) may not have.
        return repository.getObjectDatabase().exists();
    }

    /**
     * Tells whether the repository has no SVN remote at all, i.e. is a plain git repository.
     */
    @SneakyThrows
    public boolean isEmpty() {
        // isGitSvnCompatible declares NorteRexException; @SneakyThrows lets this method rethrow it
        // without declaring it.
        return !isGitSvnCompatible() && repository.getConfig().getSubsections("svn-remote").isEmpty();
    }

    /**
     * Tells whether the SVN remotes are kept in the git config, where git-svn can read them too.
     */
    public boolean isGitSvnCompatible() throws NorteRexException {
        return !repository.getConfig().getSubsections("svn-git-remote").isEmpty();
    }

    /**
     * Tells whether HEAD points at a commit rather than at a branch.
     */
    public boolean isDetached() throws NorteRexException {
        try {
            final Ref head = repository.getRef(Constants.HEAD);
            // A symbolic HEAD names a branch; a missing HEAD counts as not detached.
            return head != null && !head.isSymbolic();
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * Tells whether HEAD is at the commit the last fetch wrote first to FETCH_HEAD, as when a fetched
     * commit is checked out to look at it.
     */
    public boolean isFetching() throws NorteRexException {
        try {
            final ObjectId fetched = repository.resolve(Constants.FETCH_HEAD);
            // False when there has been no fetch, since FETCH_HEAD then resolves to null.
            return fetched != null && fetched.equals(repository.resolve(Constants.HEAD));
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * Tells whether the remote is the one the current branch tracks.
     */
    @SneakyThrows
    public boolean isCurrent(@NotNull RemoteName remote) throws NorteRexException {
        final String branch;
        try {
            branch = repository.getFullBranch();
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
        // On a detached HEAD, getFullBranch returns an object id instead of a refs/heads/ name, so
        // a detached or non-branch HEAD gives false.
        if (branch == null || !branch.startsWith(Constants.R_HEADS)) {
            return false;
        }
        // The upstream remote comes from the branch's config; a branch without one does not equal
        // the remote.
        return remote.equals(new GitSvnBranchConfig(this).getUpstreamRemote(BranchName.of(branch)));
    }

    /**
     * The repository's git config with the SVN sections; read once and kept.
     */
    @NotNull
    public SvnRemoteConfigStore getConfig() {
        if (config == null) {
            config = new SvnRemoteConfigStore(this, repository.getConfig());
        }
        return config;
    }

    /**
     * The SVN remotes of the git config, read anew on each call: the bridge's own ("svn-remote",
     * read as the SVN config) and the git-svn-compatible ones ("svn-git-remote").
     */
    @SneakyThrows
    @NotNull
    public RemoteSet getRemotes() throws NorteRexException {
        final RemoteSet remotes = new RemoteSet();
        // The bridge's own remotes are read from the file gitDir/config through SvnConfig, and the
        // git-svn-compatible ones through the cached config store.
        remotes.loadRemotes(this, new SvnConfig(new File(getGitDir(), "config")), getConfig());
        return remotes;
    }

    /**
     * What the repository's SVN side supports, from its git config.
     */
    @NotNull
    public RepositoryFeatures getFeatures() {
        return new SvnFeatures(repository.getConfig());
    }

    /**
     * What the history of the local branch says about SVN; read by {@link BranchState#refresh()}.
     */
    @NotNull
    public BranchState getBranchState(@NotNull BranchName branch) {
        return new SvnBranchState(this, branch);
    }

    /**
     * Locates the bridge's files below the repository: the work tree, or the admin area of a bare
     * repository.
     */
    @NotNull
    public FileLocator getFileLocator() {
        final File dir = getWorkTreeDir();
        // A bare repository has no work tree, so its files are located below the git directory.
        return FileLocator.of(dir != null ? dir : getGitDir());
    }

    /**
     * Reads and writes the SVN revision of each translated commit.
     */
    @NotNull
    public CommitRewriter getRewriter() {
        if (rewriter == null) {
            rewriter = new GitSvnMetadataStorage(this);
        }
        return rewriter;
    }

    /**
     * Only a repository with SVN remotes records the SVN origin of picked commits.
     */
    @Override
    public boolean isEnabled() {
        // isEmpty is true when the config has neither svn-remote nor svn-git-remote subsections,
        // so a plain git repository adds no trailers.
        return !isEmpty();
    }

    /**
     * A message whose trailers name the SVN origin (branch URL and revision) of each picked commit
     * that was fetched from SVN; it has no text where none of them was.
     */
    @NotNull
    @Override
    public Message convert(@NotNull List commits) throws NorteRexException {
        final StringBuilder trailers = new StringBuilder();
        for (Object commit : commits) {
            // Each commit is looked up through getRewriter; a commit without SVN metadata adds no
            // trailer.
            final CommitMetadata metadata = getRewriter().findCommit((Commit) commit);
            if (metadata != null) {
                // Trailer lines are joined by newlines, with none before the first. Example: two
                // fetched commits from branch path P at revisions 5 and 9 give
                // "Cherry-Picked-From-SVN: P@5" and "Cherry-Picked-From-SVN: P@9" on two lines.
                trailers.append(trailers.length() == 0 ? "" : "\n").append(CHERRY_PICK_TRAILER).append(' ')
                        .append(metadata.getBranchPath()).append('@').append(metadata.getRevision());
            }
        }
        if (trailers.length() == 0) {
            // When no commit came from SVN, the message is created from null and not from empty
            // text.
            return Message.create(null);
        }
        // The trailers are parsed with a blank line before them, which is how a trailer block is
        // set off from a message body; the message text keeps them without that line.
        return new Message(trailers.toString(), MessageTrailers.parse("\n\n" + trailers));
    }

    /**
     * Resolves the SVN origin that a commit's message records: the branch that its remote's
     * layout binds the SVN path to, and the commit of that branch's first-parent history that
     * carries the same origin. Null when no remote holds the path or the branch has no such commit.
     */
    @Nullable
    public CommitResult findCommitResult(@NotNull CommitMetadata metadata) throws NorteRexException {
        final String branchUrl = metadata.getBranchPath();
        // Remotes are tried in RemoteSet order. The first whose URL covers the branch path and
        // whose layout binds it decides the result, even when that branch has no matching commit.
        for (Iterator i = getRemotes().getRemotes().iterator(); i.hasNext(); ) {
            final SvnRemoteConfig remote = (SvnRemoteConfig) i.next();
            final String url = remote.getUrl().getText();
            final String path;
            // The match must end at the URL or at a '/' after it, so a remote at U does not claim
            // a path under U2. Example: remote U and branch path U/branches/x give the path
            // branches/x.
            if (branchUrl.equals(url)) {
                path = "";
            } else if (branchUrl.startsWith(url + "/")) {
                path = branchUrl.substring(url.length() + 1);
            } else {
                continue;
            }
            final BranchBinding spec = remote.getLayout().findSpecForRemote(path);
            if (spec == null) {
                continue;
            }
            // The git ref that the layout maps the path to gives the local branch whose history is
            // searched.
            final BranchName branch = BranchName.of(spec.getGitRef().name());
            final Commit commit = findFetchedCommit(branch, metadata);
            return commit == null ? null : new CommitResult(metadata, commit, branch);
        }
        return null;
    }

    /**
     * Walks the branch's first parents from its head down to the commit fetched as the revision;
     * the walk stops at the first older revision of the same SVN branch.
     */
    @Nullable
    private Commit findFetchedCommit(@NotNull BranchName branch, @NotNull CommitMetadata metadata) throws NorteRexException {
        final Commit head = resolveCommit(branch);
        if (head == null) {
            return null;
        }
        // One RevWalk serves the whole walk and is released in finally, also on early returns.
        final RevWalk walk = new RevWalk(repository);
        try {
            RevCommit commit = walk.parseCommit(head.getObjectId());
            while (commit != null) {
                try {
                    // Only commits whose message carries metadata for the same SVN branch path
                    // take part; all others are passed over.
                    final CommitMetadata found = MetadataFormat.INSTANCE.parse(commit.getFullMessage());
                    if (found.getBranchPath().equals(metadata.getBranchPath())) {
                        if (found.getRevision() == metadata.getRevision()) {
                            return Commit.fromRevCommit(commit);
                        }
                        // The walk treats first-parent history as going from newer to older
                        // revisions: once a lower revision of the branch shows up, the sought
                        // revision is taken to be absent. Example: seeking 120 and meeting 130,
                        // 125, 118 returns null at 118.
                        if (found.getRevision() < metadata.getRevision()) {
                            return null;
                        }
                    }
                } catch (ConfigFormatException e) {
                    // a local commit without SVN metadata
                }
                // Only the first parent is followed, so commits brought in by merges are never
                // examined; the root commit ends the walk.
                commit = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
            }
            return null;
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            walk.release();
        }
    }

    /**
     * The commit the branch points at, or null if it does not exist.
     */
    @Nullable
    @SneakyThrows
    public Commit resolveCommit(@NotNull BranchName branch) {
        try {
            return Commit.of(repository.resolve(branch.getRefName().getFullName()));
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * What the branch points at: the ref it links to when symbolic, else its commit.
     */
    @NotNull
    @SneakyThrows
    public BridgeRefTarget getRefTarget(@NotNull BranchName branch) {
        try {
            final Ref ref = repository.getRef(branch.getRefName().getFullName());
            if (ref != null && ref.isSymbolic()) {
                // A symbolic ref yields the branch it links to, without resolving it further; a
                // missing ref yields a target with no commit.
                return new BridgeRefTarget(BranchName.of(ref.getTarget().getName()));
            }
            return new BridgeRefTarget(ref == null ? null : Commit.of(ref.getObjectId()));
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    public void deleteRef(@NotNull BranchName branch) throws NorteRexException {
        RefUpdater.updateRef2(this, branch);
    }

    @NotNull
    @SneakyThrows
    public RevCommit readCommit(@NotNull Commit commit) throws NorteRexException {
        // Each read uses its own RevWalk, which is released in finally whether or not parsing
        // fails.
        final RevWalk walk = new RevWalk(repository);
        try {
            return walk.parseCommit(commit.getObjectId());
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            walk.release();
        }
    }

    @NotNull
    @SneakyThrows
    public Commit commit(@NotNull CommitBuilder builder) {
        final ObjectInserter inserter = repository.newObjectInserter();
        try {
            // flush writes the inserted object before its id is handed back; release in finally
            // frees the inserter on every path.
            final ObjectId id = inserter.insert(builder);
            inserter.flush();
            return Commit.of(id);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            inserter.release();
        }
    }

    /**
     * Stores the bytes as a blob and returns its id.
     */
    @NotNull
    @SneakyThrows
    public Commit storeBytes(@NotNull byte[] data, int offset, int length) throws NorteRexException {
        final ObjectInserter inserter = repository.newObjectInserter();
        try {
            // Only the bytes from offset up to offset + length are stored.
            final ObjectId id = inserter.insert(Constants.OBJ_BLOB, data, offset, length);
            inserter.flush();
            return Commit.of(id);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            inserter.release();
        }
    }

    /**
     * Stores length bytes of the stream as a blob and returns its id.
     */
    @NotNull
    @SneakyThrows
    public Commit storeStream(@NotNull InputStream stream, long length) {
        final ObjectInserter inserter = repository.newObjectInserter();
        try {
            // The inserter reads length bytes from the stream, and closing the stream stays the
            // caller's job.
            final ObjectId id = inserter.insert(Constants.OBJ_BLOB, length, stream);
            inserter.flush();
            return Commit.of(id);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            inserter.release();
        }
    }

    /**
     * Opens the content of a stored blob.
     */
    @NotNull
    @SneakyThrows
    public InputStream openStream(@NotNull Commit blob) {
        try {
            // The caller must close the returned stream.
            return repository.open(blob.getObjectId(), Constants.OBJ_BLOB).openStream();
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * Tells whether the blob is text, whose line endings are subject to conversion; binary
     * content is judged, as git does, by its first bytes.
     */
    @SneakyThrows
    public boolean requiresConversion(@NotNull Commit blob) {
        // try-with-resources closes the blob stream; isBinary looks only at the first block of the
        // stream, so a large blob is not read in full.
        try (InputStream stream = openStream(blob)) {
            return !RawText.isBinary(stream);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * Closes the repository if this workspace opened it.
     */
    public void close() {
        // A repository handed to create(Repository, ...) is left for its owner to close.
        if (ownsRepository) {
            repository.close();
        }
    }
}
