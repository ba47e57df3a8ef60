/*
 * Finds the SVN remote and branch binding a local branch tracks. It walks the branch's
 * first-parent history from its tip until a commit's message yields SVN metadata, then matches
 * that metadata's branch URL against the configured remotes. refresh must run before the getters
 * report anything, and each call clears the previous answer first.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SVN state of a local branch of a bridge workspace: the latest commit on the branch's
 * first-parent history whose message carries SVN metadata, and the remote and binding whose SVN
 * branch that metadata names.
 */
final class SvnBranchState implements BranchState {
    @NotNull
    private final EolConverter repository;
    @NotNull
    private final BranchName branch;

    /**
     * True once refresh finds a commit with metadata, even when no remote matches its URL and the
     * binding stays null.
     */
    private boolean fetched;
    private BranchBinding binding;
    private SvnRemoteConfig remote;

    SvnBranchState(@NotNull EolConverter repository, @NotNull BranchName branch) {
        this.repository = repository;
        this.branch = branch;
    }

    @Override
    public void refresh() throws NorteRexException {
        fetched = false;
        binding = null;
        remote = null;
        final Commit head = repository.resolveCommit(branch);
        if (head == null) {
            return;
        }
        final RevWalk walk = new RevWalk(repository.getRepository());
        try {
            RevCommit commit = walk.parseCommit(head.getObjectId());
            while (commit != null) {
                final CommitMetadata metadata = repository.getRewriter().findCommit(Commit.fromRevCommit(commit));
                if (metadata != null) {
                    fetched = true;
                    bind(metadata.getBranchPath());
                    return;
                }
                // Only first parents are followed, so commits reached only through a merge's other
                // side are never examined; a root commit ends the walk with nothing found.
                commit = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
            }
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            walk.release();
        }
    }

    /**
     * Finds the remote whose URL holds the SVN branch URL, and the binding of the branch's path
     * below it.
     */
    private void bind(@NotNull String branchUrl) throws NorteRexException {
        for (Iterator i = repository.getRemotes().getRemotes().iterator(); i.hasNext(); ) {
            final SvnRemoteConfig candidate = (SvnRemoteConfig) i.next();
            final String url = candidate.getUrl().getText();
            final String path;
            // Exact equality maps the remote's root to the empty path; otherwise a slash must
            // follow, so a remote at .../repo gives "branches/x" for .../repo/branches/x but never
            // claims .../repo2.
            if (branchUrl.equals(url)) {
                path = "";
            } else if (branchUrl.startsWith(url + "/")) {
                path = branchUrl.substring(url.length() + 1);
            } else {
                continue;
            }
            final BranchBinding spec = candidate.getLayout().findSpecForRemote(path);
            // A URL prefix is not enough: the layout must also bind the path. The first such
            // remote wins, and no match leaves both fields null.
            if (spec != null) {
                remote = candidate;
                binding = spec;
                return;
            }
        }
    }

    @Override
    public boolean hasNoFetchedCommits() {
        return !fetched;
    }

    @Nullable
    @Override
    public BranchBinding getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public SvnRemoteConfig getCommit() {
        return remote;
    }
}
