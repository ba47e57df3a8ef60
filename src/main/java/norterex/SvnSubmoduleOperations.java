/*
 * Clones and refreshes SVN submodules by handing the work to SvnCloner with the parent's opener.
 * update opens the submodule repository and reads its single SVN remote, its HEAD and the SVN
 * revision of its root commit. It then closes the repository and runs the clone again from that
 * revision into the same directory. Afterwards it opens the submodule again to read HEAD, and the
 * two ids decide the return value.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SVN submodules of a repository (the records of its .gitsvnextmodules): each is a repository
 * of its own below the work tree, cloned from its SVN URL by {@link SvnCloner}. A snapshot holds
 * the history from the external's revision on, a complete one all of it.
 */
public final class SvnSubmoduleOperations {
    @NotNull
    private final LocalRepository repository;

    public SvnSubmoduleOperations(@NotNull LocalRepository repository) {
        this.repository = repository;
    }

    /**
     * Clones the SVN URL of the chosen layout into the submodule's directory.
     */
    public void addSubmodule(@NotNull FilePath path, @NotNull CloneOption layout, boolean snapshot) throws ProcessException {
        final ObjectRef remote = layout.getRemote();
        // A snapshot starts at the remote ref's revision; otherwise the start is null. The clone
        // prints nothing, uses no flags and cannot be cancelled.
        new SvnCloner(repository.getOpener()).cloneRepository(remote, remote, snapshot ? remote.getRevision() : null, layout.getLayout(),
            repository.getSettings().toFile(path), false, OutputListener.SILENT, Flags.NONE, CancelToken.NONE);
    }

    /**
     * Fetches the submodule from its SVN remote again, from the revision its history starts with,
     * and checks out what was fetched. A submodule with commits already is fetched only for a
     * checkout or when submodules are always fetched.
     *
     * @return whether the submodule's HEAD moved
     */
    public boolean update(@NotNull FilePath path, boolean checkout, boolean alwaysFetch, @NotNull OutputListener output,
                          @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        final File dir = repository.getSettings().toFile(path);
        final SvnRemoteConfig remote;
        final ObjectId before;
        final Long start;
        // The submodule is opened only long enough to read what update needs, and the finally
        // block closes it before the cloner works on the same directory.
        try {
            final EolConverter submodule = EolConverter.open(dir, null, repository.getRepository().getFileSystemChecker());
            try {
                final List<SvnRemoteConfig> remotes = submodule.getConfig().getEntries();
                // Having no remote or several remotes both fail, because the remote to fetch from
                // would be ambiguous.
                if (remotes.size() != 1) {
                    throw new ProcessException("Can't determine the SVN remote of the submodule at " + dir + ".");
                }
                remote = remotes.get(0);
                before = submodule.getRepository().resolve(Constants.HEAD);
                // An empty repository has no HEAD, so before and start both stay null and the
                // clone starts with no revision.
                start = before != null ? getFirstRevision(submodule, before) : null;
            } finally {
                submodule.close();
            }
        } catch (NorteRexException | IOException e) {
            throw new ProcessException(e);
        }
        // A repository with commits is left alone unless checkout or alwaysFetch is set, while an
        // empty one is always fetched. For example, checkout false, alwaysFetch false and an
        // existing HEAD return false without running the cloner.
        if (before != null && !checkout && !alwaysFetch) {
            return false;
        }
        final ObjectRef url = ObjectRef.create(remote.getUrl(), null);
        new SvnCloner(repository.getOpener()).cloneRepository(url, url, start, remote.getLayout(), dir, false, output, flags, cancelToken);
        // Compares the HEAD read before cloning with the HEAD read afresh afterwards.
        return !ObjectUtil.equal(before, readHead(dir));
    }

    /**
     * The SVN revision of the first commit on the first-parent line of the commit, null when that
     * commit was not fetched from SVN.
     */
    @Nullable
    private static Long getFirstRevision(@NotNull EolConverter submodule, @NotNull ObjectId head) throws IOException, NorteRexException {
        final RevWalk walk = new RevWalk(submodule.getRepository());
        try {
            RevCommit commit = walk.parseCommit(head);
            // Follows only first parents until it reaches a commit with no parent; for the history
            // A, B, C with HEAD at C, the walk visits B and then A, and A is looked up.
            while (commit.getParentCount() > 0) {
                commit = walk.parseCommit(commit.getParent(0));
            }
            // The root commit's metadata supplies the revision. A root the rewriter does not know
            // gives null, and update then clones with no start revision.
            final CommitMetadata metadata = submodule.getRewriter().findCommit(Commit.fromRevCommit(commit));
            return metadata != null ? metadata.getRevision() : null;
        } finally {
            walk.release();
        }
    }

    @Nullable
    private ObjectId readHead(@NotNull File dir) throws ProcessException {
        try {
            // A second open is needed because the first handle was closed before the clone ran.
            final EolConverter submodule = EolConverter.open(dir, null, repository.getRepository().getFileSystemChecker());
            try {
                return submodule.getRepository().resolve(Constants.HEAD);
            } finally {
                submodule.close();
            }
        } catch (NorteRexException | IOException e) {
            throw new ProcessException(e);
        }
    }
}
