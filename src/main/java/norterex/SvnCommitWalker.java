/*
 * Marks the tip of every given branch that resolves as a start of one RevWalk, then iterates that
 * walk. A commit carrying SVN metadata is skipped and its parents are marked uninteresting, so the
 * walk goes no further down that line. Every other commit is recorded in the caller's map and
 * matched against each local head. The returned entries pair such commits with the heads that
 * point at them.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Walks the commits of local branches on the SVN bridge's git side that are not in SVN yet (those
 * without SVN metadata), newest first, and finds the local branches whose tips lie among them:
 * pushing the walked branches to SVN pushes those branches' commits too.
 */
final class SvnCommitWalker {
    @NotNull
    private final EolConverter converter;
    @NotNull
    private final Collection<BranchName> branches;

    SvnCommitWalker(@NotNull EolConverter converter, @NotNull Collection<BranchName> branches) {
        this.converter = converter;
        this.branches = branches;
    }

    /**
     * @param collected    receives each walked commit with the list of the local branches whose tip
     *                     it is
     * @param includeStart whether the walked branches themselves are reported
     * @return one entry for each local branch whose tip is a walked commit
     */
    @NotNull
    public Collection<Entry> collect(@NotNull Map collected, boolean includeStart) throws NorteRexException {
        final Repository repository = converter.getRepository();
        final RevWalk walk = new RevWalk(repository);
        try {
            final Set<ObjectId> starts = new HashSet<ObjectId>();
            for (BranchName branch : branches) {
                final Commit tip = converter.resolveCommit(branch);
                // A branch that does not resolve to a commit is not walked.
                if (tip != null) {
                    starts.add(tip.getObjectId());
                    walk.markStart(walk.parseCommit(tip.getObjectId()));
                }
            }
            // All local heads are read once up front and compared with every walked commit. A
            // commit that several heads point at yields one entry per head.
            final Map<String, Ref> heads = repository.getRefDatabase().getRefs(Constants.R_HEADS);
            final List<Entry> entries = new ArrayList<Entry>();
            for (RevCommit commit : walk) {
                final Commit id = Commit.fromRevCommit(commit);
                // A commit with SVN metadata is in SVN already, and so are its ancestors.
                if (converter.getRewriter().findCommit(id) != null) {
                    // Marking the parents uninteresting during iteration stops the walk below this
                    // commit. The SVN commit itself is not put into collected.
                    for (RevCommit parent : commit.getParents()) {
                        walk.markUninteresting(parent);
                    }
                    continue;
                }
                final List<RefName> tips = new ArrayList<RefName>();
                for (Ref head : heads.values()) {
                    final RefName branch = RefName.of(head.getName());
                    // When includeStart is false, heads that are among the walked branches are
                    // left out of tips and entries. Only other branches sitting on unpushed
                    // commits are then reported.
                    if (commit.equals(head.getObjectId()) && (includeStart || !isStart(branch))) {
                        tips.add(branch);
                        entries.add(new Entry(id, branch));
                    }
                }
                // Every commit without SVN metadata gets a map entry, with an empty list when no
                // head points at it.
                collected.put(id, tips);
            }
            return entries;
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            walk.release();
        }
    }

    /**
     * Compares full ref names, so a head counts as a walked branch only when the names are equal.
     */
    private boolean isStart(@NotNull RefName branch) {
        for (BranchName start : branches) {
            if (start.getRefName().equals(branch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A local branch whose tip is a commit not in SVN yet.
     */
    static final class Entry {
        @NotNull
        private final Commit commit;
        @NotNull
        private final RefName ref;

        Entry(@NotNull Commit commit, @NotNull RefName ref) {
            this.commit = commit;
            this.ref = ref;
        }

        @NotNull
        public Commit getCommit() {
            return commit;
        }

        @NotNull
        public RefName getRef() {
            return ref;
        }
    }
}
