/*
 * Builds and updates git history from an SVN repository. cloneRepository creates a git repository,
 * writes its svn-remote section and, unless it is only initializing, runs a Fetch over an SVN
 * session; fetch does the same for an existing remote. A Fetch first expands each layout binding
 * into concrete SVN directories and their git refs. It then replays each branch's SVN log as
 * commits whose trees are rebuilt from SVN listings, with blobs and trees cached by path and
 * last-changed revision across all branches of the run. A branch's first commit takes the fetched
 * commit it was copied from as parent; at the end one branch may be checked out as master.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TreeFormatter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.wc.SVNExternal;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Clones an SVN repository into a new git repository. The remote "svn" is configured with the URL
 * and the branch layout; unless the clone is only initialized, each branch the layout binds is
 * fetched revision by revision from the start revision on, every commit carrying its SVN metadata
 * and recorded in the ref's revision map, and the branch of the selected URL (else trunk) is
 * checked out as master.
 */
public final class SvnCloner {
    /**
     * Config section holding the remote's url and its trunk, branches and tags keys.
     */
    private static final String SECTION = "svn-remote";
    /**
     * File added to a branch root's tree to record that root's svn:externals.
     */
    private static final String MODULES_FILE = ".gitsvnextmodules";
    private static final BranchName MASTER = BranchName.of(Constants.R_HEADS + Constants.MASTER);

    @NotNull
    private final RepositoryOpener opener;

    public SvnCloner(@NotNull RepositoryOpener opener) {
        this.opener = opener;
    }

    /**
     * @param svnUrl     the URL the layout's paths are relative to; its revision, if any, is the
     *                   last one fetched
     * @param refUrl     the URL the user selected; the branch at it is checked out
     * @param startRevision the first revision fetched, null for all
     * @param initOnly   only creates the repository and its remote, without fetching
     */
    public void cloneRepository(@NotNull ObjectRef svnUrl, @NotNull ObjectRef refUrl, @Nullable Long startRevision, @NotNull SvnBranchLayout layout,
                                @NotNull File targetDir, boolean initOnly, @NotNull OutputListener output, @NotNull Flags flags,
                                @NotNull CancelToken cancelToken) throws ProcessException {
        try {
            // The repository is only created here and closed at once; all later work goes through
            // the LocalRepository the opener returns for the same directory.
            Git.init().setDirectory(targetDir).call().getRepository().close();
        } catch (GitAPIException e) {
            throw new ProcessException(e);
        }
        final LocalRepository lr = opener.open(new FileRoot(targetDir));
        try {
            final EolConverter repo = lr.getRepository();
            final SvnRemoteConfigStore config = repo.getConfig();
            final String remote = RemoteName.DEFAULT.getName();
            config.set(SECTION, remote, "url", svnUrl.getUrl().getText());
            // A layout without trunk, branches or tags passes null for that key, through text.
            config.set(SECTION, remote, "fetch", text(layout.getTrunk()));
            config.set(SECTION, remote, "branches", text(layout.getBranches()));
            config.set(SECTION, remote, "tags", text(layout.getTags()));
            // Saved before any SVN access, so an init-only clone, or one whose fetch fails later,
            // still has its remote configured.
            config.save();
            if (initOnly) {
                output.onStdout("Initialized SVN clone of " + svnUrl + " in " + targetDir);
                return;
            }

            // The session is rooted at svnUrl, so the layout's relative paths and the branch URLs
            // built later resolve against it.
            final SVNRepository svn = SVNRepositoryFactory.create(svnUrl.getUrl().getSvnUrl());
            try {
                svn.setAuthenticationManager(new SvnAuthenticationManager(lr.getConfig().getSvnSettings(), false));
                // True asks the run to check out a branch as master once fetching ends.
                new Fetch(repo, svn, output, flags, cancelToken).run(svnUrl, refUrl, startRevision, layout, true);
            } finally {
                svn.closeSession();
            }
        } catch (SVNException | IOException | NorteRexException | ConfigFormatException e) {
            throw new ProcessException(e);
        } finally {
            // Closed even after the init-only return or a failing step.
            lr.close();
        }
    }

    /**
     * Fetches the new revisions of the remote's bound branches into their refs, each branch from the
     * revision after its last fetched one; nothing is checked out.
     */
    public void fetch(@NotNull LocalRepository lr, @NotNull RemoteName remoteName, @NotNull OutputListener output, @NotNull Flags flags,
                      @NotNull CancelToken cancelToken) throws ProcessException {
        try {
            final EolConverter repo = lr.getRepository();
            final SvnRemoteConfig remote = repo.getRemotes().getRemote(remoteName);
            final SVNRepository svn = SVNRepositoryFactory.create(remote.getUrl().getSvnUrl());
            try {
                svn.setAuthenticationManager(new SvnAuthenticationManager(lr.getConfig().getSvnSettings(), false));
                // Without a revision on the URL the run goes up to the latest revision; the null
                // start matters only for branches that have no ref yet, which are then fetched
                // from r0.
                final ObjectRef url = ObjectRef.create(remote.getUrl(), null);
                // Checkout is off, so master and the working tree stay as they are and only the
                // branch refs move.
                new Fetch(repo, svn, output, flags, cancelToken).run(url, url, null, remote.getLayout(), false);
            } finally {
                svn.closeSession();
            }
        } catch (SVNException | IOException | NorteRexException | ConfigFormatException e) {
            throw new ProcessException(e);
        }
    }

    @Nullable
    private static String text(@Nullable BranchBinding binding) {
        // Null stands for a layout part that is absent.
        return binding != null ? binding.toString() : null;
    }

    /**
     * One fetch of all bound branches into the repository.
     */
    private static final class Fetch {
        private final EolConverter repo;
        private final SVNRepository svn;
        private final OutputListener output;
        private final Flags flags;
        private final CancelToken cancelToken;
        /** Blob and tree ids by SVN path and last changed revision, so unchanged content is read once. */
        private final Map<String, ObjectId> objects = new HashMap<>();
        /**
         * Mode of each cached blob under the same path@revision key, so a cache hit keeps its
         * executable or symlink mode.
         */
        private final Map<String, FileMode> modes = new HashMap<>();
        /** The commits of each fetched branch by revision, keyed by its path from the repository root. */
        private final Map<String, TreeMap<Long, Commit>> branches = new HashMap<>();
        /**
         * Repository UUID, set at the start of run and used in committer emails and in the tag
         * created for each revision.
         */
        private String uuid;

        Fetch(@NotNull EolConverter repo, @NotNull SVNRepository svn, @NotNull OutputListener output, @NotNull Flags flags, @NotNull CancelToken cancelToken) {
            this.repo = repo;
            this.svn = svn;
            this.output = output;
            this.flags = flags;
            this.cancelToken = cancelToken;
        }

        void run(@NotNull ObjectRef svnUrl, @NotNull ObjectRef refUrl, @Nullable Long startRevision, @NotNull SvnBranchLayout layout, boolean checkout)
                throws SVNException, IOException, ProcessException, NorteRexException, ConfigFormatException {
            uuid = svn.getRepositoryUUID(true);
            // An explicit revision on svnUrl caps the fetch; otherwise the latest revision at this
            // moment is the end, and revisions committed during the fetch wait for a later one.
            final long head = svnUrl.getRevision() != null ? svnUrl.getRevision() : svn.getLatestRevision();
            final long start = startRevision != null ? startRevision : 0;

            // SVN path -> git ref of each branch, trunk first so that branches find their copy sources.
            final Map<String, String> refs = new LinkedHashMap<>();
            for (Object spec : layout.getAllSpecs()) {
                final BranchBinding binding = (BranchBinding) spec;
                // Patterns are expanded against the tree at head, so a branch deleted before head
                // gets no entry and is not fetched.
                expand("", binding.getSvnPath(), binding.getGitRef().name(), head, refs);
            }

            String checkoutRef = null;
            // Trailing slashes are stripped so the selected URL can equal the URLs branchUrl
            // builds.
            final String selected = refUrl.getUrl().getText().replaceAll("/+$", "");
            for (Map.Entry<String, String> entry : refs.entrySet()) {
                final Commit last = fetchBranch(entry.getKey(), entry.getValue(), start, head);
                if (last == null) {
                    continue;
                }
                final String url = branchUrl(entry.getKey());
                // The first branch that returns a commit is the fallback; a later one replaces it
                // only when its URL equals the selected one. A branch returns null only when it
                // has neither a ref nor any revision in range, so only such branches can't be
                // chosen.
                if (checkoutRef == null || url.equals(selected)) {
                    checkoutRef = entry.getValue();
                }
            }
            // Reached only when no branch had a ref or a revision in range, so no checkout is
            // tried.
            if (checkoutRef == null) {
                output.onStdout("No revisions fetched.");
                return;
            }
            if (checkout) {
                checkOut(checkoutRef);
            }
        }

        /**
         * Resolves the '*' segments of a binding against the directories that exist at the revision.
         */
        private void expand(@NotNull String done, @NotNull String pattern, @NotNull String gitRef, long revision, @NotNull Map<String, String> refs) throws SVNException {
            final int star = pattern.indexOf('*');
            // Without a star the pattern is a literal path, kept only if it is a directory at the
            // revision; a missing path or a file is dropped.
            if (star < 0) {
                final String path = join(done, pattern);
                if (svn.checkPath(path, revision) == SVNNodeKind.DIR) {
                    refs.put(path, gitRef);
                }
                return;
            }
            // For "a/b*c/d": star is 3, the segment spans 2 to 5, dir is "a", prefix "b", suffix
            // "c", rest "d"; an entry "bxc" under "a" gives match "x" and is expanded further with
            // "d". A star in the first segment gives segmentStart 0, so dir is done itself.
            final int segmentStart = pattern.lastIndexOf('/', star) + 1;
            int segmentEnd = pattern.indexOf('/', star);
            segmentEnd = segmentEnd < 0 ? pattern.length() : segmentEnd;
            final String dir = join(done, pattern.substring(0, Math.max(segmentStart - 1, 0)));
            if (svn.checkPath(dir, revision) != SVNNodeKind.DIR) {
                return;
            }
            final String prefix = pattern.substring(segmentStart, star);
            final String suffix = pattern.substring(star + 1, segmentEnd);
            final String rest = segmentEnd < pattern.length() ? pattern.substring(segmentEnd + 1) : "";
            final Collection<SVNDirEntry> entries = new ArrayList<>();
            svn.getDir(dir, revision, null, SVNDirEntry.DIRENT_KIND, entries);
            for (SVNDirEntry entry : entries) {
                final String name = entry.getName();
                if (entry.getKind() != SVNNodeKind.DIR || !name.startsWith(prefix) || !name.endsWith(suffix)
                        || name.length() < prefix.length() + suffix.length()) {
                    continue;
                }
                final String match = name.substring(prefix.length(), name.length() - suffix.length());
                // quoteReplacement keeps '$' or '\' in a directory name literal. Each recursion
                // level replaces the next remaining '*' of the ref, so pattern stars and ref stars
                // pair up in order.
                final String ref = gitRef.replaceFirst("\\*", java.util.regex.Matcher.quoteReplacement(match));
                if (rest.isEmpty()) {
                    refs.put(join(dir, name), ref);
                } else {
                    expand(join(dir, name), rest, ref, revision, refs);
                }
            }
        }

        /**
         * Fetches the revisions that changed the branch and returns its last commit, null if none.
         */
        @Nullable
        private Commit fetchBranch(@NotNull String path, @NotNull String gitRef, long start, long head) throws SVNException, IOException, ProcessException, NorteRexException, ConfigFormatException {
            // A branch fetched before goes on from its last commit's revision.
            final ObjectId tip = repo.getRepository().resolve(gitRef);
            Commit last = tip != null ? Commit.of(tip) : null;
            // The last fetched revision is read back from the metadata in the tip commit's
            // message, not from a separate record.
            final long fetched = last != null ? MetadataFormat.INSTANCE.parse(repo.readCommit(last).getFullMessage()).getRevision() : -1;
            // A tip at r41 with head 50 asks the log for 42..50. A new branch starts at start,
            // clamped to head, so a start beyond head asks for head alone. A tip already at head
            // makes from exceed head and skips the log.
            final long from = last != null ? fetched + 1 : Math.min(start, head);
            final List<SVNLogEntry> log = new ArrayList<>();
            if (from <= head) {
                // Changed paths are requested because copySource reads them. Strict node history
                // stops the log at the branch's own copy, so older revisions of the copy source
                // are not replayed under this branch.
                svn.log(new String[] {path}, from, head, true, true, entry -> log.add(entry));
            }
            final String rootPath = svn.getRepositoryPath(path);
            final TreeMap<Long, Commit> commits = new TreeMap<>();
            // Registered before the loop, so branches fetched later in this run can find these
            // commits as copy sources.
            branches.put(rootPath, commits);
            if (last != null) {
                // The existing tip is entered under its revision, so a branch copied from a later
                // revision still finds it by floor lookup.
                commits.put(fetched, last);
            }
            for (int i = 0; i < log.size(); i++) {
                if (cancelToken.isCancelled()) {
                    throw new ProcessCancelledException();
                }
                final SVNLogEntry entry = log.get(i);
                final long revision = entry.getRevision();
                flags.info("Fetching " + path + " r" + revision);
                flags.setProgress(i, log.size());
                // Only a branch's very first commit looks for a copy source; after that the chain
                // continues from the previous commit. A branch with no fetched source starts as a
                // root commit.
                final Commit parent = last != null ? last : copySource(entry, rootPath);
                final ObjectId tree = readTree(path, revision, true);

                final CommitBuilder builder = new CommitBuilder();
                builder.setTreeId(tree);
                if (parent != null) {
                    builder.setParentId(parent.getObjectId());
                }
                final String author = entry.getAuthor() != null ? entry.getAuthor() : "(no author)";
                // A missing author or date becomes a fixed placeholder or the epoch, so every
                // commit gets a complete identity; author and committer are the same.
                final Date date = entry.getDate() != null ? entry.getDate() : new Date(0);
                final PersonIdent ident = new PersonIdent(author, author + "@" + uuid, date, TimeZone.getTimeZone("UTC"));
                builder.setAuthor(ident);
                builder.setCommitter(ident);
                final CommitMetadata metadata = new CommitMetadata(branchUrl(path), revision);
                // The branch URL and revision go into the message as metadata, which later fetches
                // and SvnBranchState read back.
                last = repo.getRewriter().createCommit(builder, entry.getMessage() != null ? entry.getMessage() : "", metadata);
                repo.getRewriter().createTag(uuid, gitRef, revision, last);
                commits.put(revision, last);
                // The ref moves after every revision, so a cancel or failure keeps the revisions
                // done so far and the next fetch resumes after them.
                updateRef(gitRef, last.getObjectId());
                output.onStdout("r" + revision + " = " + last + " (" + gitRef + ")");
            }
            flags.setProgress(log.size(), log.size());
            return last;
        }

        /**
         * The fetched commit a branch was copied from, if its first revision copies a fetched branch.
         */
        @Nullable
        private Commit copySource(@NotNull SVNLogEntry entry, @NotNull String rootPath) {
            final Map<String, SVNLogEntryPath> changed = entry.getChangedPaths();
            // Changed-path keys are paths from the repository root, the same form as rootPath.
            final SVNLogEntryPath change = changed != null ? changed.get(rootPath) : null;
            if (change == null || change.getCopyPath() == null) {
                return null;
            }
            for (Map.Entry<String, TreeMap<Long, Commit>> branch : branches.entrySet()) {
                final String source = branch.getKey();
                if (change.getCopyPath().equals(source) || change.getCopyPath().startsWith(source + "/")) {
                    // floorEntry takes the latest fetched commit at or before the copy revision:
                    // with source commits at r10 and r15, a copy from r17 gets the r15 commit. A
                    // copy from r9 finds nothing there and the search moves to the other branches.
                    final Map.Entry<Long, Commit> at = branch.getValue().floorEntry(change.getCopyRevision());
                    if (at != null) {
                        return at.getValue();
                    }
                }
            }
            return null;
        }

        /**
         * Stores the directory's tree at the revision; subtrees and files that have not changed since
         * they were last stored are taken from the cache. Empty directories are left out, as git
         * keeps none.
         */
        @NotNull
        private ObjectId readTree(@NotNull String dir, long revision, boolean branchRoot) throws SVNException, IOException, NorteRexException {
            final Collection<SVNDirEntry> entries = new ArrayList<>();
            final SVNProperties dirProperties = new SVNProperties();
            // Each entry's created revision is requested because it forms the cache key.
            svn.getDir(dir, revision, dirProperties, SVNDirEntry.DIRENT_KIND | SVNDirEntry.DIRENT_CREATED_REVISION, entries);
            // The externals of the branch's root are its SVN submodules, recorded in .gitsvnextmodules.
            ObjectId modules = branchRoot ? storeExternals(dir, dirProperties.getStringValue(SVNProperty.EXTERNALS)) : null;
            final TreeMap<String, SVNDirEntry> sorted = new TreeMap<>();
            for (SVNDirEntry entry : entries) {
                // git orders a subtree as if its name ended with '/'.
                sorted.put(entry.getKind() == SVNNodeKind.DIR ? entry.getName() + "/" : entry.getName(), entry);
            }
            final TreeFormatter formatter = new TreeFormatter();
            for (Map.Entry<String, SVNDirEntry> sortedEntry : sorted.entrySet()) {
                final SVNDirEntry entry = sortedEntry.getValue();
                // The externals file goes in just before the first entry that sorts after it,
                // keeping the tree ordered; if none does, it is appended after the loop.
                if (modules != null && sortedEntry.getKey().compareTo(MODULES_FILE) > 0) {
                    formatter.append(MODULES_FILE, FileMode.REGULAR_FILE, modules);
                    modules = null;
                }
                final String path = join(dir, entry.getName());
                // The same path and last-changed revision means the same content, so later
                // revisions and other branches of this run reuse the stored id without reading it
                // again.
                final String key = path + "@" + entry.getRevision();
                if (entry.getKind() == SVNNodeKind.DIR) {
                    ObjectId tree = objects.get(key);
                    if (tree == null) {
                        tree = readTree(path, revision, false);
                        objects.put(key, tree);
                    }
                    // An empty subdirectory comes back as the zero id and is left out, so a
                    // directory holding only empty directories vanishes too.
                    if (!tree.equals(ObjectId.zeroId())) {
                        formatter.append(entry.getName(), FileMode.TREE, tree);
                    }
                } else if (entry.getKind() == SVNNodeKind.FILE) {
                    ObjectId blob = objects.get(key);
                    FileMode mode = modes.get(key);
                    if (blob == null) {
                        final SVNProperties properties = new SVNProperties();
                        final ByteArrayOutputStream content = new ByteArrayOutputStream();
                        svn.getFile(path, revision, properties, content);
                        byte[] data = content.toByteArray();
                        mode = FileMode.REGULAR_FILE;
                        final String link = "link ";
                        // An svn:special file whose text begins with "link " becomes a symlink
                        // whose blob is the rest, e.g. "link ../lib" stores "../lib". The
                        // executable property is checked only when the file is not a link.
                        if (properties.containsName(SVNProperty.SPECIAL) && new String(data, "UTF-8").startsWith(link)) {
                            mode = FileMode.SYMLINK;
                            data = java.util.Arrays.copyOfRange(data, link.length(), data.length);
                        } else if (properties.containsName(SVNProperty.EXECUTABLE)) {
                            mode = FileMode.EXECUTABLE_FILE;
                        }
                        blob = repo.storeBytes(data, 0, data.length).getObjectId();
                        objects.put(key, blob);
                        modes.put(key, mode);
                    }
                    formatter.append(entry.getName(), mode, blob);
                }
            }
            if (modules != null) {
                formatter.append(MODULES_FILE, FileMode.REGULAR_FILE, modules);
            }
            final byte[] tree = formatter.toByteArray();
            // Only subdirectories may come back empty; a branch root always gets a stored tree,
            // even an empty one, because every commit needs a tree.
            if (tree.length == 0 && !branchRoot) {
                return ObjectId.zeroId();
            }
            final ObjectInserter inserter = repo.getRepository().newObjectInserter();
            try {
                final ObjectId id = inserter.insert(Constants.OBJ_TREE, tree);
                // Flushed before returning so the tree is in the object database before a commit
                // names it.
                inserter.flush();
                return id;
            } finally {
                inserter.release();
            }
        }

        /**
         * Stores the svn:externals of the directory as the records of a .gitsvnextmodules file: each
         * external's path, its URL resolved against the directory and its pinned revision, if any.
         * Null when the directory has none.
         */
        @Nullable
        private ObjectId storeExternals(@NotNull String dir, @Nullable String externals) throws SVNException, NorteRexException {
            if (externals == null) {
                return null;
            }
            final org.eclipse.jgit.lib.Config records = new org.eclipse.jgit.lib.Config();
            for (SVNExternal external : SVNExternal.parseExternals(dir, externals)) {
                final String name = external.getPath();
                // Each external becomes a submodule section named after its path, written in git
                // config text.
                records.setString("submodule", name, "path", name);
                // Relative external URLs are resolved against the repository root and this
                // directory's URL.
                records.setString("submodule", name, "url", external.resolveURL(svn.getRepositoryRoot(true), SVNURL.parseURIEncoded(branchUrl(dir))).toString());
                // An external without a pinned revision has a negative number and gets no revision
                // key.
                if (external.getRevision().getNumber() >= 0) {
                    records.setString("submodule", name, "revision", String.valueOf(external.getRevision().getNumber()));
                }
            }
            final byte[] data = Constants.encode(records.toText());
            return repo.storeBytes(data, 0, data.length).getObjectId();
        }

        private void updateRef(@NotNull String ref, @NotNull ObjectId id) throws IOException {
            final RefUpdate update = repo.getRepository().updateRef(ref);
            update.setNewObjectId(id);
            // Forced, so the ref moves even when the new commit does not descend from the old one.
            update.forceUpdate();
        }

        /**
         * Points master at the branch's last commit, tracking it, and checks it out.
         */
        private void checkOut(@NotNull String gitRef) throws IOException, ProcessException {
            final Repository repository = repo.getRepository();
            // master is forced to the branch tip whatever it pointed to before.
            updateRef(MASTER.toString(), repository.resolve(gitRef));
            // HEAD becomes a symbolic ref to master, so the hard reset below fills the index and
            // working tree from master.
            repository.updateRef(Constants.HEAD).link(MASTER.toString());
            repo.getConfig().setTracking(MASTER, RemoteName.DEFAULT, GitRef.of(gitRef));
            try {
                new Git(repository).reset().setMode(ResetCommand.ResetType.HARD).setRef(MASTER.toString()).call();
            } catch (GitAPIException e) {
                throw new ProcessException(e);
            }
            output.onStdout("Checked out " + gitRef + " as " + Constants.MASTER);
        }

        @NotNull
        private String branchUrl(@NotNull String path) throws SVNException {
            // The path is appended as plain, not URI-encoded, text; an empty path gives the
            // session's own URL.
            return path.isEmpty() ? svn.getLocation().toString() : svn.getLocation().appendPath(path, false).toString();
        }
    }

    @NotNull
    private static String join(@NotNull String parent, @NotNull String child) {
        // join("", "x") is "x", join("a", "") is "a", otherwise "a/x", so an empty part never
        // leaves a stray slash.
        if (parent.isEmpty()) {
            return child;
        }
        return child.isEmpty() ? parent : parent + "/" + child;
    }
}
