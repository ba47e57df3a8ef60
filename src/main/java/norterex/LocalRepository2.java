/*
 * Locates, opens and queries Git repositories on disk through JGit. Static helpers find the admin
 * directory (a .git directory, a .git file holding a "gitdir:" line, or a bare layout with refs
 * and objects), open repositories, peel refs to commits, locate tree entries and blobs, build
 * commit objects and layer system, user and repository config. An instance binds one directory to
 * its admin directory, work tree and FS, and lazily opens and caches one Repository and one
 * GitIndex until closeResources drops them. Most instance methods assert the admin directory is
 * non-null and then go through getRepository. Revisions resolve through resolveRevision,
 * resolveRef, resolveRefCommit and peelRefToCommit, while merge state comes from the MERGE_MSG,
 * MERGE_HEAD and ORIG_HEAD files in the admin directory.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectDatabase;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.util.SystemReader;
import lombok.SneakyThrows;

/**
 * The directory, adminDir, workTree, fs and workTreeCache values are fixed in the constructor.
 * Only repository and index change later, and getRepository, close and closeResources guard them
 * with the instance lock.
 */
public class LocalRepository2 extends RepositoryEntry2 {
    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");

    /**
     * DOT_GIT is used two ways: its path names the child entry to probe, and its name is compared
     * with a directory's own name so that a directory called .git is never taken as a bare
     * repository.
     */
    public static final FilePath DOT_GIT = FilePath.parse(".git");
    public static final FilePath MODULES_DIR = FilePath.parse(".git/modules");

    /**
     * Resolved against the admin directory by openIndex, so the index file is adminDir/index.
     */
    private static final FilePath INDEX_PATH = FilePath.parse("index");

    /**
     * Null when the constructor found no admin area.
     */
    private final File adminDir;

    /**
     * Null when the directory is itself the admin directory or the admin directory is bare, so
     * hasWorkTree is false and getWorkTree throws.
     */
    private final File workTree;

    /**
     * Passed to every repository builder, config and index opened here, so each one sees the same
     * file-system behaviour.
     */
    private final org.eclipse.jgit.util.FS fs;
    /**
     * Null when the cache directory did not exist at construction time.
     */
    private final MetadataFormat workTreeCache;
    /**
     * Opened on the first getIndex call in a non-bare repository. closeResources invalidates it
     * and sets it back to null.
     */
    private GitIndex index;
    /**
     * Opened once by getRepository and reused until closeResources closes it. The next
     * getRepository call then opens a fresh one.
     */
    private Repository repository;

    @SneakyThrows
    public static RevCommit parseCommit2(RevWalk walk, AnyObjectId id) {
        try {
            return walk.parseCommit(id);
        } catch (LargeObjectException ex) {
            throw largeObjectError(ex);
        } catch (IOException ex) {
            throw new ProcessException(ex);
        }
    }

    /**
     * Always throws. The ProcessException return type lets callers write "throw
     * largeObjectError(ex)", so the compiler sees that branch end.
     */
    public static ProcessException largeObjectError(LargeObjectException ex) throws ProcessException {
        throw new ProcessException("A large object could not be read into memory.", ex);
    }

    @SneakyThrows
    public static RevCommit findCommit(Repository repo, AnyObjectId id) {
        RevWalk walk = new RevWalk(repo);
        try {
            return walk.parseCommit(id);
        } catch (MissingObjectException ex) {
            return null;
        } catch (LargeObjectException ex) {
            throw largeObjectError(ex);
        } catch (IOException ex) {
            throw new ProcessException(ex);
        } finally {
            walk.dispose();
        }
    }

    /**
     * Returns the admin directory for the given directory: its <code>.git</code> subdirectory,
     * the directory referenced by a <code>.git</code> file, or the directory itself if it looks
     * like a bare repository; null if none is found.
     */
    public static File findAdminDir(File directory) {
        try {
            return resolveAdminDir(directory);
        } catch (ProcessException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("No admin directory at " + directory + ": " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * The checks run in a fixed order: a .git directory, then a .git file, then a bare layout. For
     * /w/proj holding a .git directory the result is /w/proj/.git. A .git file that cannot be read
     * or has no gitdir line falls through to the bare check instead of failing.
     */
    public static File resolveAdminDir(File directory) throws ProcessException {
        File gitDir = new File(directory, DOT_GIT.getPath());
        if (gitDir.isDirectory()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Admin directory for " + directory + " found at " + gitDir);
            }
            if (gitDir == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return gitDir;
        } else if (gitDir.isFile()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(".git file found for " + directory + " found at " + gitDir);
            }
            // A worktree which has a .git file pointing to the admin directory
            final File adminDirRef = readGitdirFile(gitDir);
            if (LOG.isDebugEnabled()) {
                LOG.debug(".git file points to " + adminDirRef);
            }
            if (adminDirRef != null) {
                if (adminDirRef == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                return adminDirRef;
            }
        }

        // A directory named .git is never treated as bare itself. Passing /w/proj/.git directly
        // fails unless it contains its own .git entry.
        if (!directory.getName().equals(DOT_GIT.getName())) {
            // Check if this is a bare directory
            if (new File(directory, "refs").isDirectory() && new File(directory, "objects").isDirectory()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Admin directory for " + directory + " found at " + directory);
                }
                if (directory == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                return directory;
            }
        }

        throw new ProcessException("Admin area for repository at '" + directory + "' does not exist.");
    }

    /**
     * Opens a new FileRepository on every call, so the caller must close it. A null workTree lets
     * the builder's setup() derive the work tree or bareness from the admin directory.
     */
    public static FileRepository openRepository(File workTree, File adminDir, org.eclipse.jgit.util.FS fs) throws IOException {
        if (adminDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            final FileRepositoryBuilder builder = new FileRepositoryBuilder();
            if (workTree != null) {
                builder.setWorkTree(workTree);
            }
            builder.setGitDir(adminDir);
            builder.setFS(fs);
            FileRepository fileRepository = new FileRepository(builder.setup());
            if (fileRepository == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return fileRepository;
        }
    }

    public static boolean hasAdminDir(File directory, org.eclipse.jgit.util.FS fs) {
        // Both conditions must hold: an admin area is found and JGit reports that its object
        // database exists.
        File gitDir = findAdminDir(directory);
        return gitDir != null && hasObjectDatabase(directory, gitDir, fs);
    }

    public static boolean isWorkTree(File directory, org.eclipse.jgit.util.FS fs) {
        // Also requires a .git entry, file or directory, in the directory itself. A bare
        // repository found only through its refs and objects layout therefore gives false.
        return hasAdminDir(directory, fs) && new File(directory, DOT_GIT.getName()).exists();
    }

    /**
     * Walks up through the parent directories and returns the first one, starting with the
     * directory itself, that has an admin area. For /a/b/c with the repository at /a, it checks
     * /a/b/c, then /a/b, then /a. It returns null after the file-system root.
     */
    public static File findWorkTree(File directory, org.eclipse.jgit.util.FS fs) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to find working tree at " + directory);
        }
        if (hasAdminDir(directory, fs)) {
            return directory;
        } else {
            File parentDir = directory.getParentFile();
            return parentDir != null ? findWorkTree(parentDir, fs) : null;
        }
    }

    public static File findValidWorkTree(File directory, org.eclipse.jgit.util.FS fs) {
        // findWorkTree can also stop at a bare repository directory. isWorkTree filters that case
        // out, because it requires a .git entry.
        File workTree = findWorkTree(directory, fs);
        return workTree != null && isWorkTree(workTree, fs) ? workTree : null;
    }

    public static boolean isRepository(File dir, org.eclipse.jgit.util.FS fs, boolean searchUpwards) {
        if (dir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository at " + dir + " (searchUpwards=" + searchUpwards + ";fs=" + fs + ")");
            }
            // With searchUpwards, any ancestor holding a repository counts. Without it, only the
            // directory itself is checked.
            return searchUpwards ? findWorkTree(dir, fs) != null : hasAdminDir(dir, fs);
        }
    }

    public static boolean isRepositoryRoot(File dir, org.eclipse.jgit.util.FS fs) {
        // Unlike isRepository, a null directory gives false instead of an exception.
        if (dir == null) {
            return false;
        } else {
            return isRepository(dir, fs, false);
        }
    }

    public static boolean hasDotGitDir(File file) {
        // Only a .git directory counts here. A .git file pointing elsewhere gives false.
        return file != null && new File(file, ".git").isDirectory();
    }

    /**
     * Returns the walk positioned on the entry for filePath, so callers read that entry with
     * getObjectId(0) and getFileMode(0), where index 0 is the first tree given. Returns null when
     * no tree contains the path.
     */
    public static TreeWalk findTreeEntry(Repository repo, FilePath filePath, AnyObjectId... trees) throws IOException {
        ObjectReader objectReader = repo.newObjectReader();

        TreeWalk treeWalk;
        try {
            treeWalk = new TreeWalk(objectReader);
            PathFilter filter = PathFilter.create(filePath.toGitPath());
            // The PathFilter lets through only entries on the way to the path. With a filter of
            // "src/a.txt" the walk sees "src", enters it, then reaches "src/a.txt".
            treeWalk.setFilter(filter);

            treeWalk.reset(trees);
            // The walk is non-recursive, and subtrees are entered by hand below, so only the
            // directories along the path are read.
            treeWalk.setRecursive(false);
            while (treeWalk.next()) {
                // isDone is true once the current entry is exactly the filtered path, so the walk
                // is returned while it still points at that entry.
                if (filter.isDone(treeWalk)) {
                    return treeWalk;
                }

                if (treeWalk.isSubtree()) {
                    treeWalk.enterSubtree();
                }
            }

            return null;
        } finally {
            objectReader.release();
        }

    }

    /**
     * Absolute paths are returned unchanged. Relative ones are resolved against cwd and
     * canonicalized, so cwd /w/sub with "../.git/modules/sub" gives /w/.git/modules/sub.
     */
    public static File resolveFile(File cwd, String path) throws IOException {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(cwd, path).getCanonicalFile();
    }

    public static GitIndex openIndex(File adminDir, org.eclipse.jgit.util.FS fs) {
        // The index is always read from the "index" file directly inside the admin directory.
        GitIndex index = GitIndex.open(new File(adminDir, INDEX_PATH.getPath()), fs);
        if (index == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return index;
    }

    /**
     * Builds and stores a commit object only. No ref is moved, so callers must update HEAD or a
     * branch themselves. Every element of parents must be a RevisionId, or the cast below fails.
     */
    public static RevisionId commit(RevisionId tree, List parents, PersonInfo author, PersonInfo committer, String message, LocalRepository2 adapter) throws ProcessException {
        if (tree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (parents == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (adapter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            CommitBuilder commit;
            ObjectInserter ins;
            try {
                ins = adapter.getRepository().newObjectInserter();
            } catch (IllegalArgumentException ex) {
                throw new ProcessException(ex);
            }

            commit = new CommitBuilder();
            commit.setTreeId(Shas.toObjectId(tree));
            List<ObjectId> ids = new ArrayList<>();
            // Parent order is kept as given. Git treats the first parent as the mainline, and an
            // empty list makes a root commit.
            Iterator iter = parents.iterator();

            while (iter.hasNext()) {
                RevisionId id = (RevisionId) iter.next();
                ids.add(Shas.toObjectId(id));
            }

            commit.setParentIds((ObjectId[]) ids.toArray(new ObjectId[ids.size()]));
            // Author and committer are set only when non-null. Otherwise the CommitBuilder keeps
            // whatever default it has.
            if (author != null) {
                commit.setAuthor(author.toPersonIdent());
            }

            if (committer != null) {
                commit.setCommitter(committer.toPersonIdent());
            }

            commit.setMessage(message);

            org.eclipse.jgit.lib.ObjectId mergeCommitId;
            try {
                // flush() must follow insert so the object is actually written before its id is
                // returned. release() in finally frees the inserter even when insertion fails.
                mergeCommitId = ins.insert(commit);
                ins.flush();
            } catch (IOException e) {
                throw new ProcessException(e);
            } finally {
                ins.release();
            }

            return Shas.wrap(mergeCommitId);
        }
    }

    /**
     * Wraps peelRefToCommit with a temporary RevWalk that is always disposed of, even when peeling
     * throws.
     */
    public static RevisionId resolveRefCommit(Repository repo, Ref ref) {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            RevWalk walk = new RevWalk(repo);

            RevisionId commitId;
            try {
                commitId = peelRefToCommit(repo, walk, ref);
            } finally {
                walk.dispose();
            }

            return commitId;
        }
    }

    @SneakyThrows
    public static RevisionId peelRefToCommit(Repository repo, RevWalk walk, Ref srcRef) {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (walk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (srcRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            org.eclipse.jgit.lib.ObjectId id = srcRef.getObjectId();
            // A ref with no object id, such as a symbolic ref to an unborn branch, cannot name a
            // commit.
            if (id == null) {
                LOG.warn("Ref '" + srcRef + "' has no objectId.");
                return null;
            } else {
                Ref peeledRef = null;

                try {
                    peeledRef = repo.getRefDatabase().peel(srcRef);
                    if (!peeledRef.isPeeled()) {
                        LOG.warn("Ref '" + peeledRef + "' should be peeled.");
                        return null;
                    }
                } catch (LargeObjectException ex) {
                    throw largeObjectError(ex);
                } catch (MissingObjectException ex) {
                    throw new ProcessException("Failed to retrieve '" + srcRef + "': " + Strings.sanitize(ex.getMessage()));
                } catch (IOException ex) {
                    LOG.warn(ex.getMessage(), ex);
                    if (!srcRef.isPeeled()) {
                        return null;
                    }

                    peeledRef = srcRef;
                }

                org.eclipse.jgit.lib.ObjectId peeledId = peeledRef.getPeeledObjectId();
                // No peeled id means the ref does not point at an annotated tag. The ref's own id
                // is returned as is, without checking that it names a commit.
                if (peeledId == null) {
                    return Shas.wrap(id);
                } else {
                    RevObject object;
                    try {
                        object = walk.parseAny(peeledId);
                    } catch (IOException ex) {
                        LOG.warn(ex.getMessage());
                        return null;
                    }

                    // An annotated tag can point at a tree or blob. Only a commit target is
                    // accepted, so a tag on a tree gives null.
                    if (!(object instanceof RevCommit)) {
                        LOG.warn("Ref '" + peeledRef + "' does not point to a commit.");
                        return null;
                    } else {
                        return Shas.wrap(peeledId);
                    }
                }
            }
        }
    }

    /**
     * Returns the annotated tag object for a tag ref, or null. A lightweight tag peels to no
     * peeled id and returns null at the check below. parseTag on a non-tag object throws an
     * IOException, which is logged and also gives null.
     */
    public static RevTag findTag(RefName ref, RevWalk walk, Repository repository) {
        if (!ref.isTag()) {
            return null;
        } else {
            try {
                Ref tagRef = repository.getRef(ref.getFullName());
                if (tagRef == null) {
                    LOG.warn("Ref '" + ref.getFullName() + "' not found anymore.");
                    return null;
                } else {
                    if (tagRef.getPeeledObjectId() == null) {
                        // Peels only when the ref lacks peel data, so refs that already carry it
                        // skip the extra lookup.
                        tagRef = repository.peel(tagRef);
                        if (!tagRef.isPeeled() || tagRef.getPeeledObjectId() == null) {
                            return null;
                        }
                    }

                    RevTag tag = walk.parseTag(tagRef.getObjectId());
                    if (tag != null) {
                        return tag;
                    } else {
                        return null;
                    }
                }
            } catch (IOException ex) {
                LOG.error(ex.getMessage());
                return null;
            }
        }
    }

    public static FileBasedConfig loadUserConfig(org.eclipse.jgit.util.FS fs) throws IOException, ConfigInvalidException {
        // The system config is loaded first and passed as the base of the user config. Keys
        // missing from the user file then fall back to system values.
        FileBasedConfig systemConfig = SystemReader.getInstance().openSystemConfig((Config) null, fs);
        systemConfig.load();
        FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(systemConfig, fs);
        userConfig.load();
        return userConfig;
    }

    public static StoredConfig getStoredConfig(Repository repo) throws ProcessException {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            StoredConfig config;
            try {
                // Runtime failures from reading the config are rethrown as ProcessException, so
                // callers handle a single checked type.
                config = repo.getConfig();
            } catch (RuntimeException ex) {
                throw new ProcessException(ex);
            }

            if (config == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return config;
            }
        }
    }

    /**
     * Reports an operation in progress. With checkRepositoryState, one of six JGit states (bisect,
     * cherry-pick, merge, rebase, interactive rebase, revert) gives true. MERGING_RESOLVED and
     * REBASING_MERGE are not among them. Otherwise an index.lock or HEAD.lock file in the admin
     * directory gives true. A failure to locate or open the repository is logged and gives false.
     */
    public static boolean hasPendingOperation(File workTree, boolean checkRepositoryState, org.eclipse.jgit.util.FS fs) {
        try {
            File adminDir = resolveAdminDir(workTree);
            org.eclipse.jgit.lib.RepositoryState state;
            File indexLock;
            if (checkRepositoryState) {
                state = openRepository(null, adminDir, fs).getRepositoryState();
                if (state == org.eclipse.jgit.lib.RepositoryState.BISECTING || state == org.eclipse.jgit.lib.RepositoryState.CHERRY_PICKING || state == org.eclipse.jgit.lib.RepositoryState.MERGING || state == org.eclipse.jgit.lib.RepositoryState.REBASING || state == org.eclipse.jgit.lib.RepositoryState.REBASING_INTERACTIVE || state == org.eclipse.jgit.lib.RepositoryState.REVERTING) {
                    return true;
                }
            }

            indexLock = new File(adminDir, "index.lock");
            File headLock = new File(adminDir, "HEAD.lock");
            return indexLock.isFile() || headLock.isFile();
        } catch (ProcessException ex) {
            LOG.warn(ex.getMessage());
        } catch (IOException ex) {
            LOG.warn(ex.getMessage());
        }

        return false;
    }

    /**
     * Layers system, then user, then repository config. The repository layer comes from the
     * nearest work tree found by searching upwards from workDir. A null workDir, or no repository
     * above it, returns the user config. The method is synchronized on the class, so concurrent
     * loads run one at a time.
     */
    public static synchronized Config loadConfig(File workDir, org.eclipse.jgit.util.FS fs) throws ProcessException {
        if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            try {
                FileBasedConfig userConfig = loadUserConfig(fs);
                File workTree = workDir != null ? findWorkTree(workDir, fs) : null;
                if (workTree != null) {
                    File adminDir = resolveAdminDir(workTree);
                    // The user config is passed as the base, so values missing from the
                    // repository's config file fall back to the user and then the system layers.
                    FileBasedConfig fileBasedConfig = new FileBasedConfig(userConfig, new File(adminDir, "config"), fs);
                    fileBasedConfig.load();
                    if (fileBasedConfig == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                    }

                    return fileBasedConfig;
                }

                if (userConfig == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }

                return userConfig;
            } catch (IOException | ConfigInvalidException ex) {
                throw new ProcessException(ex);
            }
        }
    }

    public static InputStream openBlob(FilePath file, RevisionId id, Repository repository) throws ProcessException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // The id is handed to TreeWalk as the tree to search, so it must name a tree, such as
            // one returned by resolveTree. A path absent from that tree gives null.
            TreeWalk walk = walkToPath(file, id, repository);
            if (walk == null) {
                return null;
            } else {
                org.eclipse.jgit.lib.ObjectId objectId = walk.getObjectId(0);
                if (objectId == null) {
                    return null;
                } else {
                    // Submodule entries yield the referenced commit id as content
                    return FileMode.GITLINK.equals(walk.getFileMode(0)) ? new ByteArrayInputStream(objectId.name().getBytes()) : openObjectStream(repository, objectId);
                }
            }
        }
    }

    /**
     * A thin adapter: the RevisionId becomes the single tree for findTreeEntry, and I/O errors
     * become ProcessException.
     */
    public static TreeWalk walkToPath(FilePath file, RevisionId id, Repository repository) throws ProcessException {
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            org.eclipse.jgit.lib.ObjectId[] trees = new org.eclipse.jgit.lib.ObjectId[]{Shas.toObjectId(id)};

            try {
                return findTreeEntry(repository, file, trees);
            } catch (IOException ex) {
                throw new ProcessException(ex);
            }
        }
    }

    @SneakyThrows
    public static InputStream openObjectStream(Repository repository, org.eclipse.jgit.lib.ObjectId objectId) {
        ObjectLoader blobLoader;
        try {
            blobLoader = repository.open(objectId);
            if (blobLoader == null) {
                throw new ProcessException("blob " + objectId + "found but could not be loaded");
            }

            ObjectStream objectStream = blobLoader.openStream();
            if (objectStream == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return objectStream;
        } catch (IOException ex) {
            throw new ProcessException(ex);
        }

    }

    @SneakyThrows
    public static RevisionId readCommitIdFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (!file.isFile()) {
                return null;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));

                    RevisionId commitId;
                    parsed:
                    {
                        try {
                            String line = reader.readLine();
                            if (line != null) {
                                try {
                                    commitId = Shas.parse(line.trim());
                                    // Leaving the labeled block with break skips the "close and
                                    // return null" path and goes to the close that returns the
                                    // parsed id.
                                    break parsed;
                                } catch (IllegalArgumentException ex) {
                                    throw new ProcessException(file.getAbsolutePath() + " contains invalid SHA.");
                                }
                            }
                        } catch (Throwable ex) {
                            try {
                                reader.close();
                            } catch (Throwable closeEx) {
                                ex.addSuppressed(closeEx);
                            }

                            throw ex;
                        }

                        reader.close();
                        return null;
                    }

                    reader.close();
                    return commitId;
                } catch (IOException ex) {
                    throw new ProcessException(ex);
                }
            }
        }
    }

    LocalRepository2(File directory, RepoFactory factory, org.eclipse.jgit.util.FS fs) {
        super(directory, factory);
        if (directory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (factory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // May be null when no admin area is found. isAdminDirFound() reports that case, and most
            // instance methods assert it is non-null before touching the repository.
            this.adminDir = findAdminDir(directory);
            // For /p holding a .git directory, adminDir is /p/.git and the work tree is /p. For a
            // bare /r.git detected by its refs and objects, adminDir equals the directory, so the
            // work tree is null.
            this.workTree = ObjectUtil.equal(directory, this.adminDir) || this.adminDir != null && isBareDir(this.adminDir, fs) ? null : directory;
            this.fs = fs;
            File cacheDir = FileLocator.of(directory).getCacheDir();
            // The cache is created only when the cache directory already exists on disk; otherwise
            // getWorkTreeCache() returns null and wrapCommit passes null through to CommitSummary.
            this.workTreeCache = cacheDir.isDirectory() ? MetadataFormat.INSTANCE : null;
        }
    }

    /**
     * Package-private and synchronized, so it cannot interleave with getRepository. Both cached
     * resources are cleared, and later calls reopen them on demand.
     */
    synchronized void closeResources() {
        if (this.repository != null) {
            // JGit's close reports no failure; the reference is dropped either way.
            this.repository.close();

            this.repository = null;
        }

        if (this.index != null) {
            // The index is invalidated before the reference is dropped, so any holder of that
            // GitIndex sees it as stale.
            this.index.invalidate();
            this.index = null;
        }

    }

    public final boolean isAdminDirFound() {
        return this.adminDir != null;
    }

    /**
     * Opens and closes a separate repository on each call to check the object database, instead of
     * using the cached one.
     */
    public boolean isValid() {
        return this.adminDir != null && hasObjectDatabase(this.workTree, this.adminDir, this.fs);
    }

    /**
     * Throws instead of returning null, so callers check isAdminDirFound first when the admin area
     * may be missing.
     */
    public final File getAdminDir() {
        File file = this.adminDir;
        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return file;
        }
    }

    /**
     * Throws for bare repositories, so callers check hasWorkTree first.
     */
    public final File getWorkTree() {
        File file = this.workTree;
        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return file;
        }
    }

    public org.eclipse.jgit.util.FS getFS() {
        org.eclipse.jgit.util.FS file = this.fs;
        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return file;
        }
    }

    public void checkValid() throws ProcessException {
        // Turns a failed isValid into a ProcessException that names the repository location.
        if (!this.isValid()) {
            throw new ProcessException("Repository '" + this.getLocation() + "' is not valid.");
        }
    }

    @SneakyThrows
    public GitIndex getIndex(boolean refresh) {
        Preconditions.assertNotNull(this.adminDir);
        if (refresh || this.index == null) {
            if (this.getRepository().isBare()) {
                this.index = null;
            } else if (this.index == null) {
                this.index = openIndex(this.adminDir, this.fs);
            }

            if (this.index != null) {
                this.index.refresh();
            }
        }

        return this.index;
    }

    public synchronized void close() {
        this.closeResources();
    }

    /**
     * Opens the repository once under the instance lock, the same lock close uses. Builder
     * argument errors and I/O errors become ProcessException.
     */
    public synchronized Repository getRepository() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);

        org.eclipse.jgit.lib.Repository repo;
        try {
            if (this.repository == null) {
                this.repository = openRepository(this.workTree, this.adminDir, this.fs);
            }

            repo = this.repository;
        } catch (IllegalArgumentException | IOException ex) {
            throw new ProcessException(ex);
        }

        if (repo == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return repo;
        }
    }

    public MetadataFormat getWorkTreeCache() {
        return this.workTreeCache;
    }

    /**
     * MERGING_RESOLVED counts as merging too, meaning conflicts are resolved but the merge commit
     * is not yet made.
     */
    public boolean isMerging() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        org.eclipse.jgit.lib.RepositoryState state = this.getRepository().getRepositoryState();
        return state == org.eclipse.jgit.lib.RepositoryState.MERGING || state == org.eclipse.jgit.lib.RepositoryState.MERGING_RESOLVED;
    }

    public boolean isRebasing() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        org.eclipse.jgit.lib.RepositoryState state = this.getRepository().getRepositoryState();
        // Any of JGit's four rebase states counts, including a rebase-merge and an apply-style
        // rebase.
        return state == org.eclipse.jgit.lib.RepositoryState.REBASING || state == org.eclipse.jgit.lib.RepositoryState.REBASING_INTERACTIVE || state == org.eclipse.jgit.lib.RepositoryState.REBASING_MERGE || state == org.eclipse.jgit.lib.RepositoryState.REBASING_REBASING;
    }

    /**
     * Opens its own short-lived repository instead of the cached one. A HEAD that resolves gives
     * false. Otherwise the repository is unborn only when it has no refs at all, so a missing HEAD
     * alongside existing branches also gives false. I/O failures give false as well.
     */
    public boolean isUnborn() {
        Preconditions.assertNotNull(this.adminDir);

        try {
            Repository repository = openRepository(this.workTree, this.adminDir, this.fs);

            boolean unborn;
            try {
                if (repository.resolve("HEAD") != null) {
                    return false;
                }

                unborn = repository.getAllRefs().size() == 0;
            } finally {
                repository.close();
            }

            return unborn;
        } catch (IOException ex) {
            LOG.debug(ex.getMessage(), ex);
            return false;
        }
    }

    public RefName getCurrentBranch() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        RefTarget refEntry = this.getBranchInfo();
        return refEntry != null ? refEntry.getRef() : null;
    }

    public RefTarget getBranchInfo() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);

        String branch;
        try {
            // getFullBranch gives the full name HEAD points at, or a commit id when HEAD is
            // detached. Null means HEAD could not be read.
            branch = this.getRepository().getFullBranch();
            if (branch == null) {
                return null;
            }
        } catch (IOException ex) {
            throw new ProcessException(ex);
        }

        RefName ref = RefName.of(branch);
        // Only names that RefName reports as a branch go on. A branch whose commit cannot be
        // resolved, such as an unborn one, also gives null.
        if (ref != null && ref.isBranch()) {
            RevisionId id = this.resolveRevision(ref);

            return id == null ? null : new BranchWithCommit(id, ref);
        } else {
            return null;
        }
    }

    /**
     * Returns null when MERGE_MSG is absent and an empty string when it is empty. Lines are
     * rejoined with "\n", so CRLF line endings are normalized.
     */
    public String readMergeMsg() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        File file = new File(this.adminDir, "MERGE_MSG");
        if (!file.isFile()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));

                try {
                    for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }

                        sb.append(line);
                    }
                } catch (Throwable ex) {
                    try {
                        reader.close();
                    } catch (Throwable closeEx) {
                        ex.addSuppressed(closeEx);
                    }

                    throw ex;
                }

                reader.close();
            } catch (IOException ex) {
                throw new ProcessException(ex);
            }

            // readLine strips line terminators, so a trailing "\n" appears only when the last line
            // read was empty. For example, "msg\n\n" becomes "msg\n" here and is trimmed to "msg".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
                sb.setLength(sb.length() - 1);
            }

            return sb.toString();
        }
    }

    public void writeMergeMsg(String message) throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        File file = new File(this.adminDir, "MERGE_MSG");
        // A null message deletes MERGE_MSG instead of writing an empty file. The boolean result of
        // delete is ignored.
        if (message == null) {
            file.delete();
        } else {
            try {
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));

                try {
                    // println appends the platform line separator. readMergeMsg drops it again
                    // when reading, so a round trip returns the same text.
                    writer.println(message);
                } catch (Throwable ex) {
                    try {
                        writer.close();
                    } catch (Throwable closeEx) {
                        ex.addSuppressed(closeEx);
                    }

                    throw ex;
                }

                writer.close();
            } catch (IOException ex) {
                throw new ProcessException(ex);
            }
        }
    }

    /**
     * Returns a list of RevisionId values, empty when MERGE_HEAD is absent or empty. With orig set
     * and ORIG_HEAD present, the result is [ORIG_HEAD id, MERGE_HEAD id], in that order. Only the
     * first line of MERGE_HEAD is read, so at most one merge head is returned.
     */
    public List getMergeHeads(boolean orig) {
        Preconditions.assertNotNull(this.adminDir);
        List<RevisionId> mergeHeads = new ArrayList();
        File mergeHeadFile = new File(this.adminDir, "MERGE_HEAD");
        RevisionId newCommitId = readCommitIdFile(mergeHeadFile);
        if (newCommitId == null) {
            if (mergeHeads == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return mergeHeads;
            }
        } else {
            if (orig) {
                File origHeadFile = new File(this.adminDir, "ORIG_HEAD");
                RevisionId origHeadCommitId = readCommitIdFile(origHeadFile);
                if (origHeadCommitId != null) {
                    mergeHeads.add(origHeadCommitId);
                }
            }

            mergeHeads.add(newCommitId);
            if (mergeHeads == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return mergeHeads;
            }
        }
    }

    public RevisionId getHead() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        // Gives null when HEAD is absent or does not peel to a commit, for example in an unborn
        // repository.
        return this.resolveRevision(RefName.head);
    }

    public RevisionId requireHead() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        RevisionId commitId = this.getHead();
        if (commitId == null) {
            // Turns an unresolvable HEAD into a ProcessException for callers that cannot continue
            // without a commit.
            throw new ProcessException("Could not resolve HEAD.");
        } else if (commitId == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return commitId;
        }
    }

    /**
     * An ObjectIdAdapter's id is returned directly, without checking that the object exists. Any
     * other TextPair must be a RefName, whose full name goes through resolveRef.
     */
    public RevisionId resolveRevision(TextPair revision) throws ProcessException {
        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            if (revision instanceof ObjectIdAdapter) {
                return ((ObjectIdAdapter)revision).getObjectId();
            } else {
                return this.resolveRef(((RefName)revision).getFullName());
            }
        }
    }

    public RevisionId requireCommit(TextPair revision) throws ProcessException {
        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            RevisionId commitId = this.resolveRevision(revision);
            // The error message uses revision.getFirst(), the first part of the pair, to name what
            // could not be resolved.
            if (commitId == null) {
                throw new ProcessException("Could not resolve commit '" + revision.getFirst() + "'.");
            } else {
                return commitId;
            }
        }
    }

    /**
     * Returns the first commit found in a fixed fallback order: HEAD, then master, then every ref
     * in sorted name order. For example, with HEAD unborn, no master, and refs refs/heads/dev and
     * refs/tags/v1, dev is tried first. Null means no ref names a commit.
     */
    public RevisionId findAnyCommit() throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        RevisionId commitId = this.getHead();
        if (commitId != null) {
            return commitId;
        } else {
            commitId = this.resolveRevision(RefName.master);
            if (commitId != null) {
                return commitId;
            } else {
                List<String> refNames = CollectionSorter.toSortedList(this.getRepository().getAllRefs().keySet());
                Iterator iterator = refNames.iterator();

                String refName;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    refName = (String)iterator.next();
                    commitId = this.resolveRevision(RefName.of(refName));
                } while(commitId == null);

                return commitId;
            }
        }
    }

    /**
     * INDEX yields null, which stands for the index rather than a tree. A commit id wins over a
     * ref when both are set. Either way, the result is the root tree id of that commit.
     */
    public RevisionId resolveTree(IndexOrRevision ref) throws ProcessException {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            if (ref == IndexOrRevision.INDEX) {
                return null;
            } else {
                Repository repo = this.getRepository();
                if (ref.getCommitId() != null) {
                    org.eclipse.jgit.revwalk.RevCommit commit = findCommit(repo, Shas.toObjectId(ref.getCommitId()));
                    if (commit == null) {
                        throw new ProcessException("revision " + ref.getCommitId().getSha() + " not found");
                    } else {
                        return Shas.wrap(commit.getTree());
                    }
                } else if (ref.getRef() != null) {
                    // requireCommit throws if the ref cannot be resolved, so a ref failure
                    // surfaces with a different message than an id that names no commit.
                    org.eclipse.jgit.revwalk.RevCommit commit = findCommit(repo, Shas.toObjectId(this.requireCommit(ref.getRef())));
                    if (commit == null) {
                        throw new ProcessException("revision " + ref.getRef().getFirst() + " not found");
                    } else {
                        return Shas.wrap(commit.getTree());
                    }
                } else {
                    throw new ProcessException("Unknown tree ref " + ref);
                }
            }
        }
    }

    /**
     * A missing object gives false. An id naming an object that is not a commit makes parseCommit
     * throw an IOException, which findCommit rethrows as ProcessException.
     */
    public boolean hasCommit(RevisionId commitId) throws ProcessException {
        if (commitId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            org.eclipse.jgit.lib.ObjectId id = Shas.toObjectId(commitId);
            return findCommit(this.getRepository(), id) != null;
        }
    }

    public CommitSummary getCommit(RevisionId commitId) throws ProcessException {
        if (commitId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            org.eclipse.jgit.lib.ObjectId id = Shas.toObjectId(commitId);
            org.eclipse.jgit.revwalk.RevCommit commit = findCommit(this.getRepository(), id);
            if (commit == null) {
                throw new ProcessException("Commit '" + commitId + "' was not found in repository.");
            } else {
                // The commit is wrapped together with workTreeCache, which may be null.
                CommitSummary commitInfo = this.wrapCommit(commit);
                if (commitInfo == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return commitInfo;
                }
            }
        }
    }

    public CommitSummary wrapCommit(org.eclipse.jgit.revwalk.RevCommit commit) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Passes this repository's workTreeCache, so every CommitSummary built here shares it.
            CommitSummary info = CommitSummary.fromCommit(commit, this.workTreeCache);
            if (info == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return info;
            }
        }
    }

    /**
     * Returns the commit id recorded for a submodule path in the stage-0 (fully merged) index
     * entry. Each call refreshes the index from disk. Null is returned for bare repositories,
     * missing entries and entries that are not gitlinks.
     */
    public RevisionId getGitlinkId(FilePath path) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Preconditions.assertNotNull(this.adminDir);
            GitIndex index = this.getIndex(true);
            if (index == null) {
                return null;
            } else {
                DirCacheEntry entry = index.getEntry(path, MergeStage.FULLY_MERGED);
                if (entry != null && entry.getFileMode() == FileMode.GITLINK) {
                    return Shas.wrap(entry.getObjectId());
                } else {
                    return null;
                }
            }
        }
    }

    public ResourceLocator createWalker(RepoConfig flags) throws ProcessException {
        Preconditions.assertNotNull(this.adminDir);
        // The walker is bound to the cached repository, so it stays valid only until close or
        // closeResources.
        return new RepoSession(this.getRepository(), flags);
    }

    public boolean hasWorkTree() {
        return this.workTree != null;
    }

    /**
     * An exact match returns the given path at once. Otherwise the first case-insensitive match in
     * tree-walk order is returned. For example, "Readme.md" finds "README.md". The root path is
     * returned without resolving the commit, and no match throws ProcessException.
     */
    public FilePath findPathCaseInsensitive(FilePath file, TextPair commit) throws ProcessException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (file.isRoot()) {
            if (file == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return file;
            }
        } else {
            try {
                RevisionId commitId = this.resolveRevision(commit);
                if (commitId == null) {
                    throw new ProcessException("Could not resolve '" + commit + "'.");
                } else {
                    Repository repo = this.getRepository();
                    TreeWalk walk = new TreeWalk(repo);
                    walk.addTree((new RevWalk(repo)).parseCommit(Shas.toObjectId(commitId)).getTree());
                    // A recursive walk yields only file entries, so only file paths are compared,
                    // never directories.
                    walk.setRecursive(true);
                    List<FilePath> similarPaths = new ArrayList<>();

                    while(walk.next()) {
                        String entry = walk.getPathString();
                        FilePath foundFile = FilePath.parse(entry);

                        if (foundFile.equals(file)) {
                            if (file == null) {
                                throw new IllegalStateException(String.format("@NotNull method must not return null"));
                            }

                            return file;
                        }

                        // toLowerCase uses the default locale, so the comparison follows that
                        // locale's case rules.
                        if (foundFile.getPath().toLowerCase().equals(file.getPath().toLowerCase())) {
                            similarPaths.add(foundFile);
                        }
                    }

                    if (similarPaths.size() > 0) {
                        FilePath similarPath = (FilePath)similarPaths.get(0);
                        if (similarPath == null) {
                            throw new IllegalStateException(String.format("@NotNull method must not return null"));
                        } else {
                            return similarPath;
                        }
                    } else {
                        throw new ProcessException("Path '" + file + "' not found at " + commit.getFirst() + ".");
                    }
                }
            } catch (IOException ex) {
                throw new ProcessException(ex);
            }
        }
    }

    public PersonInfo getPersonIdent() throws ProcessException {
        org.eclipse.jgit.lib.Repository repo = this.getRepository();

        try {
            // PersonIdent(repo) reads the user name and email from the repository config. Runtime
            // failures there are logged and give null instead of an exception.
            PersonIdent id = new PersonIdent(repo);
            return PersonInfo.fromIdent(id);
        } catch (RuntimeException ex) {
            LOG.warn(ex.getMessage());
            return null;
        }
    }

    @SneakyThrows
    public StoredConfig getConfig() {
        // SneakyThrows lets ProcessException from getRepository or getStoredConfig escape even
        // though the method declares no checked exception.
        Repository repository = this.getRepository();
        return getStoredConfig(repository);
    }

    public boolean isBare() {
        try {
            return this.getRepository().isBare();
        } catch (ProcessException ex) {
            return false;
        }
    }

    /**
     * The ref of this full name, or null where the repository has none.
     */
    public Ref findRef(RefName ref) throws ProcessException {
        try {
            return this.getRepository().getRef(ref.getFullName());
        } catch (IOException ex) {
            throw new ProcessException(ex);
        }
    }

    private RevisionId resolveRef(String name) throws ProcessException {
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // JGit's getRef also tries the standard ref prefixes, so a short name such as "master"
            // can resolve to its full ref.
            Repository repo = this.getRepository();

            try {
                Ref ref = repo.getRef(name);
                // A missing ref gives null. An existing ref is peeled to its commit through
                // resolveRefCommit.
                return ref == null ? null : resolveRefCommit(repo, ref);
            } catch (IOException ex) {
                throw new ProcessException(ex);
            }
        }
    }

    /**
     * Reads only the first line, which must start exactly with "gitdir:". The remainder is
     * trimmed, and a relative path is resolved against the directory holding the .git file. For
     * example, /w/sub/.git containing "gitdir: ../.git/modules/sub" gives /w/.git/modules/sub.
     * Every I/O failure gives null.
     */
    private static File readGitdirFile(File gitFile) {
        if (!gitFile.isFile()) {
            return null;
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(gitFile));

                String firstLine;
                try {
                    firstLine = reader.readLine();
                } catch (Throwable ex) {
                    try {
                        reader.close();
                    } catch (Throwable closeEx) {
                        ex.addSuppressed(closeEx);
                    }

                    throw ex;
                }

                reader.close();
                if (firstLine == null) {
                    return null;
                } else if (!firstLine.startsWith("gitdir:")) {
                    return null;
                } else {
                    String dir = Strings.trimToNull(firstLine.substring("gitdir:".length()));
                    if (dir == null) {
                        return null;
                    } else {
                        File gitDir = resolveFile(gitFile.getParentFile(), dir);

                        return gitDir;
                    }
                }
            } catch (IOException ex) {
                return null;
            }
        }
    }

    /**
     * Opens a temporary repository only to ask whether its object database exists, and closes it
     * in finally. Any I/O failure counts as no database.
     */
    private static boolean hasObjectDatabase(File workTree, File adminDir, org.eclipse.jgit.util.FS fs) {
        if (adminDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            try {
                Repository repository = openRepository(workTree, adminDir, fs);

                boolean result;
                try {
                    ObjectDatabase objectDatabase = repository.getObjectDatabase();
                    boolean exists = objectDatabase.exists();
                    if (!exists) {
                        LOG.debug("objectdb does not exist.");
                    }

                    result = exists;
                } finally {
                    repository.close();
                }

                return result;
            } catch (IOException ex) {
                LOG.debug(ex.getMessage(), ex);
                return false;
            }
        }
    }

    /**
     * Runs only the builder's setup, never opening a repository, and reports whether JGit decided
     * the admin directory is bare. An I/O failure during setup counts as not bare.
     */
    private static boolean isBareDir(File adminDir, org.eclipse.jgit.util.FS fs) {
        if (adminDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            try {
                FileRepositoryBuilder repositoryBuilder = new FileRepositoryBuilder();
                repositoryBuilder.setGitDir(adminDir);
                repositoryBuilder.setFS(fs);
                return ((FileRepositoryBuilder)repositoryBuilder.setup()).isBare();
            } catch (IOException ex) {
                return false;
            }
        }
    }
}
