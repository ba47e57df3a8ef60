/*
 * Resolves both branches and walks the local branch down its first-parent line until it reaches a
 * commit whose tree matches the remote tip's tree. It then rebuilds the commits it walked past on
 * top of the remote tip and force-moves the local branch to the last one. One RevWalk does all the
 * parsing in a call and is released in the finally block. I/O failures come out as
 * ProcessException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The pull of an SVN repository that replaces commits instead of rebasing them: the local commits
 * that reached SVN come back from the fetch as new commits with the same trees, so the newest local
 * commit whose tree is the fetched branch tip's is replaced by that tip, and the local commits above
 * it are put on top of the tip with their trees as they are. The working tree and the index stay as
 * they are, since the branch ends at the same tree.
 */
public final class SvnCommitReplacer {
    @NotNull
    private final LocalRepository localRepository;

    public SvnCommitReplacer(@NotNull LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * Writes one line to output: either an up-to-date notice or the replaced commit and its
     * replacement. Only the local branch ref is moved; the remote ref is only read.
     */
    public void replaceCommit(@NotNull RefName localBranch, @NotNull RefName remoteBranch, @NotNull OutputListener output) throws ProcessException {
        final EolConverter repo = localRepository.getRepository();
        final Repository git = repo.getRepository();
        final RevWalk walk = new RevWalk(git);
        try {
            final ObjectId localId = git.resolve(localBranch.getFullName());
            final ObjectId remoteId = git.resolve(remoteBranch.getFullName());
            // If either ref is missing, the pull stops before anything is written.
            if (localId == null || remoteId == null) {
                throw new ProcessException("Can't replace the commits of '" + localBranch.getShortName() + "': the branch or '"
                        + remoteBranch.getShortName() + "' does not exist.");
            }
            final RevCommit remote = walk.parseCommit(remoteId);
            // The local commits above the replaced one, newest first, along the first-parent line.
            final List<RevCommit> above = new ArrayList<RevCommit>();
            RevCommit local = walk.parseCommit(localId);
            // Trees are compared by id, so equal content means equal tree id. Example: local A-B-C
            // (C is the tip) and B's tree equals the remote tip R's tree. C goes into above, the
            // loop stops at B, and C is later rebuilt on R.
            while (!local.getTree().equals(remote.getTree())) {
                // Reaching a root commit with no match means the remote content never appeared
                // locally, so replacing is impossible and a rebase is suggested.
                if (local.getParentCount() == 0) {
                    throw new ProcessException("Can't replace the commits of '" + localBranch.getShortName() + "': none of them has the content of '"
                            + remoteBranch.getShortName() + "'.", "Pull with rebase instead.");
                }
                above.add(local);
                local = walk.parseCommit(local.getParent(0));
            }
            // There is nothing to do only when the matched commit is the remote tip itself and no
            // local commit lies above it. A local tip with the same tree but another id still gets
            // replaced by the remote tip.
            if (local.getId().equals(remoteId) && above.isEmpty()) {
                output.onStdout("'" + localBranch.getShortName() + "' is up to date.");
                return;
            }
            output.onStdout(local.getId().abbreviate(7).name() + " replaced by " + remote.getId().abbreviate(7).name() + " (" + remoteBranch.getShortName() + ")");
            // Each rebuilt commit becomes the first parent of the next. Walking above from its end
            // restores oldest-first order, so C' sits on R, then D' on C', and so on.
            ObjectId parent = remoteId;
            for (int i = above.size() - 1; i >= 0; i--) {
                final RevCommit commit = above.get(i);
                final CommitBuilder builder = new CommitBuilder();
                builder.setTreeId(commit.getTree());
                final List<ObjectId> parents = new ArrayList<ObjectId>();
                parents.add(parent);
                // Parents after the first are kept as they were, so merge commits remain merges of
                // the same side branches.
                for (int p = 1; p < commit.getParentCount(); p++) {
                    parents.add(commit.getParent(p));
                }
                builder.setParentIds(parents);
                builder.setAuthor(commit.getAuthorIdent());
                builder.setCommitter(commit.getCommitterIdent());
                // Author, committer and message are copied unchanged, so a rebuilt commit differs
                // from its original only in its first parent.
                builder.setMessage(commit.getFullMessage());
                parent = repo.commit(builder).getObjectId();
            }
            // The new tip usually does not descend from the old one, so the update is forced
            // rather than checked as a fast-forward.
            final RefUpdate update = git.updateRef(localBranch.getFullName());
            update.setNewObjectId(parent);
            update.setRefLogMessage("pull: replaced by " + remoteBranch.getShortName(), false);
            update.forceUpdate();
        } catch (IOException e) {
            throw new ProcessException(e);
        } finally {
            walk.release();
        }
    }
}
