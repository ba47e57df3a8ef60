/*
 * Resolves an SVN path at a revision to a cursor over a git tree. open looks up the path's branch
 * binding in the StateFactory, picks a commit from the caller's start commit or the branch head,
 * and has findRevision walk first parents back until the rewriter's metadata shows a revision no
 * later than the one asked for. The chosen commit's tree becomes a root Directory, and open steps
 * through the path segments with setName and getNext. Each Directory wraps a TreeEditDirectory
 * whose select and rewind calls move one shared selection, so getEntries and getNext change what
 * getSnapshot later returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Reads the git trees that the SVN bridge translated: open finds the commit that holds an SVN path
 * at a revision and returns a cursor on that path's directory, from which an editor takes the
 * entry and content of a copy source.
 */
public final class TreeReader {
    @NotNull
    private final EolConverter repository;
    @NotNull
    private final StateFactory states;

    /**
     * The four options are the editor's own; reading a tree doesn't depend on them.
     */
    public TreeReader(@NotNull EolConverter repository, @NotNull StateFactory states, boolean flagD, boolean flagA, boolean flagB, boolean flagC) {
        this.repository = repository;
        this.states = states;
    }

    /**
     * The cursor on the directory of the SVN path at the revision: in the newest commit of the
     * path's branch fetched from that revision or an earlier one. The search starts at the start
     * commit, known to be of startRevision, and is not needed when that is the revision asked for;
     * without a start commit it starts at the branch's head. A path that no branch or commit holds
     * gives an empty directory.
     */
    @SneakyThrows
    @NotNull
    public TreeCursor open(@Nullable Commit start, long startRevision, @NotNull String path, long revision) {
        // A null binding leaves tree null, so the walk below starts on an empty root directory.
        final BranchBinding binding = states.getBinding(path);
        Commit tree = null;
        if (binding != null) {
            Commit commit = start != null ? start : repository.resolveCommit(BranchName.of(binding.getGitRef().name()));
            // The start commit is used as it is only when it was given and already belongs to the
            // requested revision; a start at revision 120 with 118 asked for still walks back from
            // the start.
            if (start == null || startRevision != revision) {
                commit = findRevision(commit, revision);
            }
            // findRevision gives null when no first-parent ancestor is old enough, which leaves
            // tree null and the root directory empty.
            if (commit != null) {
                tree = Commit.of(repository.readCommit(commit).getTree());
            }
        }
        // Passing no root makes this cursor its own root; every Directory created below points
        // back to it through getSubtree.
        TreeCursor cursor = new Directory(repository, tree, null);
        // Only the part of path below the binding's SVN path is walked; a null from
        // getRelativePath is walked as an empty path.
        final String relativePath = binding != null ? SvnPathUtils.getRelativePath(binding.getSvnPath(), path) : null;
        for (String segment : SvnPathUtils.splitSegments(relativePath != null ? relativePath : "")) {
            // The name is set only for this getNext call and cleared right after, so the cursor
            // that is returned or passed on carries no leftover name and its own getNext answers
            // null.
            cursor.setName(segment);
            final TreeCursor next = cursor.getNext();
            cursor.setName(null);
            // A missing or non-directory segment doesn't stop the walk: it goes on in an empty
            // directory under the same root, so deeper segments also come out empty. The cast
            // holds because every cursor built here is a Directory.
            cursor = next != null ? next : ((Directory) cursor).emptyChild();
        }
        return cursor;
    }

    /**
     * Walks the first parents from the commit to the first one fetched from the revision or an
     * earlier one; null when there is none.
     */
    @SneakyThrows
    @Nullable
    private Commit findRevision(@Nullable Commit commit, long revision) {
        // Commits for which the rewriter has no metadata are passed over, and the walk goes on to
        // their first parent.
        while (commit != null) {
            final CommitMetadata metadata = repository.getRewriter().findCommit(commit);
            // With first parents fetched from revisions 130, 125 and 110, asking for 128 skips the
            // 130 commit and returns the 125 one; asking for 100 runs past the root commit and
            // returns null.
            if (metadata != null && metadata.getRevision() <= revision) {
                return commit;
            }
            final RevCommit read = repository.readCommit(commit);
            // Only the first parent is followed, so commits reached only through merges are never
            // considered.
            commit = read.getParentCount() > 0 ? Commit.of(read.getParent(0)) : null;
        }
        return null;
    }

    /**
     * A cursor on one directory of a git tree: the entries that the tree holds, read as a
     * {@link TreeEditDirectory}, the file selected among them, and the subdirectories it steps down to.
     */
    static final class Directory implements TreeCursor {
        @NotNull
        private final EolConverter repository;
        /**
         * Holds the directory's entries and its single current selection; selectFile, getNext and
         * getEntries all move that selection.
         */
        @NotNull
        private final TreeEditDirectory node;
        /**
         * The directory the walk started from, returned by getSubtree; for the root it is the
         * object itself, so it is never null.
         */
        @NotNull
        private final Directory root;
        /**
         * The entry that getNext steps to; while it is null, getNext returns null.
         */
        @Nullable
        private String name;

        /**
         * The directory of the tree, empty for a null tree; below the root, or the root itself
         * when root is null.
         */
        Directory(@NotNull EolConverter repository, @Nullable Commit tree, @Nullable Directory root) {
            this.repository = repository;
            this.node = new TreeEditDirectory(repository, tree);
            this.root = root != null ? root : this;
        }

        /** An empty directory below the same root. */
        @NotNull
        Directory emptyChild() {
            return new Directory(repository, null, root);
        }

        /**
         * A null name rewinds, which leaves no entry selected instead of selecting one.
         */
        public void selectFile(@Nullable String name) {
            if (name != null) {
                node.select(name);
            } else {
                node.rewind();
            }
        }

        @NotNull
        public Snapshot getSnapshot() {
            return node.getSnapshot();
        }

        @NotNull
        public NodeContentStream getState() {
            return node.getContent();
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        /**
         * Selects the entry of the name set, and steps down to it when it is a directory.
         */
        @Nullable
        public TreeCursor getNext() {
            if (name == null) {
                return null;
            }
            node.select(name);
            final Snapshot entry = node.getSnapshot();
            // An absent entry or a file entry ends the descent with null, but that entry stays
            // selected in node, so getSnapshot and getState still read it.
            if (entry.isEmptyState() || !entry.getState().isTree()) {
                return null;
            }
            // The child is opened from the entry's object id, the id of the subtree, and shares
            // this cursor's root.
            return new Directory(repository, entry.getObjectId(), root);
        }

        @NotNull
        public TreeCursor getSubtree() {
            return root;
        }

        /**
         * The entries of the directory, in tree order; leaves no file selected.
         */
        @NotNull
        List<Snapshot> getEntries() {
            final List<Snapshot> entries = new ArrayList<>();
            node.rewind();
            // next is called before the first read, so the rewound position is not itself counted
            // as an entry; the first empty snapshot ends the list.
            for (node.next(); !node.getSnapshot().isEmptyState(); node.next()) {
                entries.add(node.getSnapshot());
            }
            // Rewinding again drops the selection, so a file chosen earlier with selectFile is no
            // longer selected after listing.
            node.rewind();
            return entries;
        }
    }
}
