/*
 * pushBranches opens one SVNKit session to the remote's URL, reads the repository UUID once, and
 * passes each branch to pushBranch in turn. pushBranch collects the first-parent commits above the
 * tracked SVN branch's tip and refuses when SVN has newer revisions on that path, unless forced.
 * For each commit, oldest first, it sends the diff through commitToSvn, records the new revision
 * as a commit with SVN metadata plus a tag, and moves the tracking ref there. openDirs, split,
 * isAncestorOrSelf and join keep the editor's open directories in step with the changed paths.
 * Commits left out are then rebuilt on top, and the local branch is force-moved.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNRevisionProperty;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Pushes local branches back to the SVN branches they track (the SVN side of push, git svn
 * dcommit's job): each commit the SVN branch lacks is committed to SVN with the changes of its
 * first-parent diff, fetched back as a commit with the same tree carrying its SVN metadata, and the
 * local branch is rebuilt on top of the fetched commits.
 */
public final class SvnPushOperations {
    @NotNull
    private final LocalRepository localRepository;

    public SvnPushOperations(@NotNull LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * @param remoteName the SVN remote
     * @param branchNames the local branches to push, null for all branches tracking the remote
     * @param pushRefs for branches that are pushed only up to a commit below their tip, the number
     *                 of commits left out (null: the tip itself); null when all are pushed whole
     * @param force    pushes even when the SVN branch has revisions that were not fetched
     */
    public void pushBranches(@NotNull RemoteName remoteName, @Nullable List branchNames, @Nullable Map pushRefs, boolean force,
                             @NotNull OutputListener output, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException, ConfigFormatException {
        final EolConverter repo = localRepository.getRepository();
        final SvnRemoteConfigStore config = repo.getConfig();
        try {
            final SvnRemoteConfig remote = repo.getRemotes().getRemote(remoteName);
            // When no names are given, every branch whose configured upstream remote is this
            // remote gets pushed.
            final List branches = branchNames != null ? branchNames : trackingBranches(config, remoteName);
            // One session serves every branch of the call and is closed in the finally block, even
            // when a push fails partway.
            final SVNRepository svn = SVNRepositoryFactory.create(remote.getUrl().getSvnUrl());
            try {
                svn.setAuthenticationManager(new SvnAuthenticationManager(localRepository.getConfig().getSvnSettings(), false));
                final String uuid = svn.getRepositoryUUID(true);
                for (Iterator i = branches.iterator(); i.hasNext(); ) {
                    final RefName branch = (RefName) i.next();
                    // pushRefs is looked up by the branch's RefName. A branch missing from it, or
                    // a null map, means the branch is pushed up to its tip (0 skipped).
                    final Integer skipped = pushRefs != null ? (Integer) pushRefs.get(branch) : null;
                    pushBranch(repo, remote, svn, uuid, branch, skipped != null ? skipped : 0, force, output, flags, cancelToken);
                }
            } finally {
                svn.closeSession();
            }
        } catch (SVNException | IOException | NorteRexException e) {
            throw new ProcessException(e);
        }
    }

    @NotNull
    private static List trackingBranches(@NotNull SvnRemoteConfigStore config, @NotNull RemoteName remoteName) {
        final List branches = new ArrayList();
        // Each "branch" subsection name is taken as a local branch name and kept when its upstream
        // remote equals remoteName.
        for (Iterator i = config.getSubsectionNames("branch").iterator(); i.hasNext(); ) {
            final RefName branch = RefName.branch((String) i.next());
            if (remoteName.equals(config.getUpstreamRemote(BranchName.of(branch.getFullName())))) {
                branches.add(branch);
            }
        }
        return branches;
    }

    private void pushBranch(@NotNull EolConverter repo, @NotNull SvnRemoteConfig remote, @NotNull SVNRepository svn, @NotNull String uuid,
                            @NotNull RefName branch, int skipped, boolean force, @NotNull OutputListener output, @NotNull Flags flags,
                            @NotNull CancelToken cancelToken) throws SVNException, IOException, NorteRexException, ProcessException, ConfigFormatException {
        final Repository git = repo.getRepository();
        final BranchName local = BranchName.of(branch.getFullName());
        // The binding is looked up through the upstream branch. A branch with no upstream, or one
        // the layout does not map, is rejected.
        final BranchName upstream = repo.getConfig().getUpstreamBranch(local);
        final BranchBinding spec = upstream != null ? remote.getLayout().findSpecForLocal(upstream) : null;
        if (spec == null) {
            throw new ProcessException("The branch '" + branch.getShortName() + "' does not track an SVN branch.");
        }
        // Strips leading and trailing slashes, so "/trunk/" becomes "trunk", the form that split
        // and join expect.
        final String svnPath = spec.getSvnPath().replaceAll("^/+|/+$", "");
        final RevWalk walk = new RevWalk(git);
        try {
            final ObjectId upstreamId = git.resolve(upstream.getRefName().getFullName());
            final ObjectId tipId = git.resolve(branch.getFullName());
            if (upstreamId == null || tipId == null) {
                throw new ProcessException("Can't push '" + branch.getShortName() + "': the branch or its SVN branch does not exist.");
            }
            RevCommit top = walk.parseCommit(tipId);
            // Example: skipped 2 on local tip E with first-parent line E, D, C gives top C. D and
            // E are not sent to SVN; they are only rebuilt locally afterwards.
            for (int i = 0; i < skipped; i++) {
                top = walk.parseCommit(top.getParent(0));
            }
            // The commits to push, oldest first: the first-parent line from the SVN branch's tip.
            final LinkedList<RevCommit> commits = new LinkedList<RevCommit>();
            RevCommit commit = top;
            // The collected list runs from the upstream tip's child up to top. Reaching a root
            // before the upstream tip means the branch does not rest on it.
            while (!commit.getId().equals(upstreamId)) {
                commits.addFirst(commit);
                if (commit.getParentCount() == 0) {
                    throw new ProcessException("Can't push '" + branch.getShortName() + "': it is not based on its SVN branch.",
                            "Rebase the branch onto '" + upstream.getRefName().getShortName() + "' first.");
                }
                commit = walk.parseCommit(commit.getParent(0));
            }
            if (commits.isEmpty()) {
                output.onStdout("'" + branch.getShortName() + "' is up to date.");
                return;
            }

            final RevCommit base = walk.parseCommit(upstreamId);
            // The base commit's message carries the SVN metadata: the branch path and the revision
            // that the upstream tip stands for.
            final CommitMetadata baseMetadata = MetadataFormat.INSTANCE.parse(base.getFullMessage());
            final String branchUrl = baseMetadata.getBranchPath();
            final long latest = svn.getLatestRevision();
            // The check is skipped when forced or when no revision came after the base. Otherwise
            // only log entries under svnPath count, so revisions elsewhere in the SVN repository
            // do not block the push.
            if (!force && latest > baseMetadata.getRevision()) {
                final List<SVNLogEntry> newer = new ArrayList<SVNLogEntry>();
                svn.log(new String[] {svnPath}, baseMetadata.getRevision() + 1, latest, false, false, entry -> newer.add(entry));
                if (!newer.isEmpty()) {
                    throw new ProcessException("Can't push because the SVN branch has changed.",
                            "Fetch '" + upstream.getRefName().getShortName() + "' first, then push your changes.");
                }
            }

            ObjectId parent = upstreamId;
            int index = 0;
            // Each commit's diff is taken against its own first parent, while its fetched copy is
            // built on the previous fetched copy. Both copies have the same trees, so the diffs
            // chain correctly.
            for (RevCommit pushed : commits) {
                if (cancelToken.isCancelled()) {
                    throw new ProcessCancelledException();
                }
                // Progress is reported as index of total before each commit, and as total of total
                // after the loop.
                flags.setProgress(index++, commits.size());
                final RevCommit before = walk.parseCommit(pushed.getParent(0));
                final long revision = commitToSvn(git, svn, svnPath, before, pushed);
                final CommitBuilder builder = new CommitBuilder();
                builder.setTreeId(pushed.getTree());
                builder.setParentId(parent);
                builder.setAuthor(pushed.getAuthorIdent());
                builder.setCommitter(pushed.getCommitterIdent());
                // The fetched copy keeps the pushed commit's tree, author, committer and message,
                // and adds metadata with the branch path and the new revision.
                final Commit fetched = repo.getRewriter().createCommit(builder, pushed.getFullMessage(), new CommitMetadata(branchUrl, revision));
                repo.getRewriter().createTag(uuid, upstream.getRefName().getFullName(), revision, fetched);
                parent = fetched.getObjectId();
                // The upstream ref moves after every revision, so a failure partway leaves it at
                // the last commit SVN accepted.
                updateRef(git, upstream.getRefName().getFullName(), parent);
                output.onStdout("r" + revision + " = " + fetched + " (" + upstream.getRefName().getShortName() + ")");
            }
            flags.setProgress(commits.size(), commits.size());

            // The commits left out are put on top of the pushed ones; their trees stay as they are.
            final List<RevCommit> rest = new ArrayList<RevCommit>();
            // Collects the tip's first-parent line down to top, not including top, oldest first by
            // inserting at index 0. The list is empty when nothing was skipped.
            for (RevCommit left = walk.parseCommit(tipId); !left.equals(top); left = walk.parseCommit(left.getParent(0))) {
                rest.add(0, left);
            }
            for (RevCommit left : rest) {
                final CommitBuilder builder = new CommitBuilder();
                builder.setTreeId(left.getTree());
                final List<ObjectId> parents = new ArrayList<ObjectId>();
                parents.add(parent);
                // Parents after the first are kept, so merges stay merges.
                for (int p = 1; p < left.getParentCount(); p++) {
                    parents.add(left.getParent(p));
                }
                builder.setParentIds(parents);
                builder.setAuthor(left.getAuthorIdent());
                builder.setCommitter(left.getCommitterIdent());
                builder.setMessage(left.getFullMessage());
                parent = repo.commit(builder).getObjectId();
            }
            // With nothing skipped, the local branch ends on the last fetched commit, which has
            // the same tree as the old tip.
            updateRef(git, branch.getFullName(), parent);
        } finally {
            walk.release();
        }
    }

    /**
     * Sends the changes from before to commit to the SVN branch at prefix (a path below the remote's
     * URL, where svn is opened) as one revision, which it answers.
     */
    private static long commitToSvn(@NotNull Repository git, @NotNull SVNRepository svn, @NotNull String prefix,
                                    @NotNull RevCommit before, @NotNull RevCommit commit) throws SVNException, IOException {
        final ObjectReader reader = git.newObjectReader();
        final TreeWalk tree = new TreeWalk(reader);
        // The message goes as the svn:log revision property too, which svnserve takes it from.
        final SVNProperties revisionProperties = new SVNProperties();
        revisionProperties.put(SVNRevisionProperty.LOG, commit.getFullMessage());
        final ISVNEditor editor = svn.getCommitEditor(commit.getFullMessage(), null, false, revisionProperties, null);
        try {
            // A recursive walk with ANY_DIFF yields only file entries that differ between the two
            // trees. The side that lacks the file reports mode MISSING.
            tree.setRecursive(true);
            tree.addTree(before.getTree());
            tree.addTree(commit.getTree());
            tree.setFilter(TreeFilter.ANY_DIFF);
            // The root and each directory of the prefix are opened first. open records them so
            // they can be closed in reverse order at the end.
            editor.openRoot(-1);
            final List<String> open = new ArrayList<String>();
            for (String dir : split(prefix)) {
                editor.openDir(dir, -1);
                open.add(dir);
            }
            final SVNDeltaGenerator deltas = new SVNDeltaGenerator();
            while (tree.next()) {
                // Editor paths are relative to the session URL, so the branch prefix goes in
                // front: "trunk" and "src/A.java" give "trunk/src/A.java".
                final String path = join(prefix, tree.getPathString());
                final FileMode oldMode = tree.getFileMode(0);
                final FileMode newMode = tree.getFileMode(1);
                // This is the file's parent directory. A file directly at the session root gets
                // the empty text.
                final String dir = path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "";
                openDirs(editor, open, dir, before, prefix, reader);
                // A file missing from the new tree is deleted. Only files reach this point,
                // because the walk is recursive.
                if (newMode == FileMode.MISSING) {
                    editor.deleteEntry(path, -1);
                    continue;
                }
                final boolean added = oldMode == FileMode.MISSING;
                if (added) {
                    editor.addFile(path, null, -1);
                } else {
                    editor.openFile(path, -1);
                }
                // svn:executable is set to "*" when a file becomes executable and removed with a
                // null value when it stops being executable. An unchanged mode sends nothing.
                if (newMode == FileMode.EXECUTABLE_FILE && oldMode != FileMode.EXECUTABLE_FILE) {
                    editor.changeFileProperty(path, SVNProperty.EXECUTABLE, SVNPropertyValue.create("*"));
                } else if (newMode != FileMode.EXECUTABLE_FILE && oldMode == FileMode.EXECUTABLE_FILE) {
                    editor.changeFileProperty(path, SVNProperty.EXECUTABLE, null);
                }
                editor.applyTextDelta(path, null);
                final String checksum;
                final InputStream target = reader.open(tree.getObjectId(1), Constants.OBJ_BLOB).openStream();
                try {
                    // A new file gets a full-text delta. A changed file gets a delta against its
                    // old blob, starting at offset 0. The checksum returned by sendDelta is passed
                    // to closeFile.
                    if (added) {
                        checksum = deltas.sendDelta(path, target, editor, true);
                    } else {
                        final InputStream source = reader.open(tree.getObjectId(0), Constants.OBJ_BLOB).openStream();
                        try {
                            checksum = deltas.sendDelta(path, source, 0, target, editor, true);
                        } finally {
                            source.close();
                        }
                    }
                } finally {
                    target.close();
                }
                editor.closeFile(path, checksum);
            }
            // Closes every directory still open, innermost first, then the root opened by
            // openRoot.
            for (int i = open.size() - 1; i >= 0; i--) {
                editor.closeDir();
            }
            editor.closeDir();
            final SVNCommitInfo info = editor.closeEdit();
            // A commit info that carries an error message is turned into an SVNException, which
            // the catch below answers with abortEdit.
            if (info.getErrorMessage() != null) {
                throw new SVNException(info.getErrorMessage());
            }
            return info.getNewRevision();
        } catch (SVNException | IOException | RuntimeException e) {
            // Any failure aborts the edit before rethrowing, so the server is told to drop the
            // partial commit.
            editor.abortEdit();
            throw e;
        } finally {
            tree.release();
            reader.release();
        }
    }

    /**
     * Closes the open directories that dir does not lie in and opens, or adds where before lacks
     * them, the ones down to it; open holds the open directory paths, the outermost first.
     */
    private static void openDirs(@NotNull ISVNEditor editor, @NotNull List<String> open, @NotNull String dir, @NotNull RevCommit before,
                                 @NotNull String prefix, @NotNull ObjectReader reader) throws SVNException, IOException {
        // Closes open directories until the innermost one contains dir. Example: with open [trunk,
        // trunk/a] and dir "trunk/b", trunk/a is closed and trunk stays open.
        while (!open.isEmpty() && !isAncestorOrSelf(open.get(open.size() - 1), dir)) {
            editor.closeDir();
            open.remove(open.size() - 1);
        }
        final List<String> wanted = split(dir);
        for (int i = open.size(); i < wanted.size(); i++) {
            final String path = wanted.get(i);
            // Strips the prefix and its slash to get the path inside the git tree. Math.min covers
            // the prefix's own directories, which map to the empty text and are only opened.
            final String inTree = prefix.isEmpty() ? path : path.substring(Math.min(prefix.length() + 1, path.length()));
            // A directory that exists in before's tree is opened; one that does not is added.
            // Example: prefix "trunk", dir "trunk/src/new", open [trunk]. trunk/src is opened if
            // before has src, and trunk/src/new is added.
            final TreeWalk existing = inTree.isEmpty() ? null : TreeWalk.forPath(reader, inTree, before.getTree());
            if (existing == null && !inTree.isEmpty()) {
                editor.addDir(path, null, -1);
            } else {
                editor.openDir(path, -1);
            }
            if (existing != null) {
                existing.release();
            }
            open.add(path);
        }
    }

    /** The paths of dir and its parent directories, the outermost first. */
    @NotNull
    private static List<String> split(@NotNull String dir) {
        // Example: "a/b/c" gives [a, a/b, a/b/c], and the empty text gives an empty list.
        if (dir.isEmpty()) {
            return Collections.emptyList();
        }
        final List<String> paths = new ArrayList<String>();
        int slash = dir.indexOf('/');
        while (slash > 0) {
            paths.add(dir.substring(0, slash));
            slash = dir.indexOf('/', slash + 1);
        }
        paths.add(dir);
        return paths;
    }

    private static boolean isAncestorOrSelf(@NotNull String ancestor, @NotNull String path) {
        // The added slash keeps "ab" from counting as lying inside "a".
        return path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    @NotNull
    private static String join(@NotNull String parent, @NotNull String child) {
        return parent.isEmpty() ? child : parent + "/" + child;
    }

    private static void updateRef(@NotNull Repository git, @NotNull String ref, @NotNull ObjectId id) throws IOException {
        // The update is forced so the ref moves even when the new commit does not descend from the
        // old value, as with the rebuilt local branch.
        final RefUpdate update = git.updateRef(ref);
        update.setNewObjectId(id);
        update.forceUpdate();
    }
}
