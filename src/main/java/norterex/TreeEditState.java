/*
 * Keeps TreeEditDirectory objects as a stack for an SVN-style walk. A begin method replaces the
 * stack with a root read from an empty tree or from a branch's tree. pushDirectory opens the entry
 * that the current directory has selected, and popDirectory hands the child's new tree back to
 * that entry. After each pop the caller must apply the parent's entry. flush does both for every
 * level left open, after which the root holds all edits and hasChanges can be asked.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * The state of one edit of a branch's tree: the directories opened from the root down to the
 * current one, each a {@link TreeEditDirectory}. A begin call reads the tree the edit starts from; closing
 * a directory writes its tree into the entry its parent selected for it.
 */
public final class TreeEditState {
    @NotNull
    private final EolConverter repository;
    @NotNull
    private final SvnRemoteInfo remote;
    private final boolean strictMode;
    private final boolean ignoreExternals;
    private final boolean skipUnchanged;
    private final boolean keepTemp;

    @NotNull
    private StatusEntries propertyRules = StatusEntries.EMPTY;
    private boolean firstFetch;

    /** The open directories, the root first; names holds each one's name in its parent. */
    private final List<TreeEditDirectory> nodes = new ArrayList<>();
    /**
     * Kept in step with nodes minus the root: names.get(i) is the name of nodes.get(i + 1).
     */
    private final List<String> names = new ArrayList<>();
    /**
     * The tree the current edit began from; null after beginFresh or for a branch without a
     * commit, which turns off the skipUnchanged comparison.
     */
    @Nullable
    private Commit startTree;

    public TreeEditState(@NotNull EolConverter repository, @NotNull SvnRemoteInfo remote, boolean strictMode, boolean ignoreExternals, boolean skipUnchanged, boolean keepTemp) {
        this.repository = repository;
        this.remote = remote;
        this.strictMode = strictMode;
        this.ignoreExternals = ignoreExternals;
        this.skipUnchanged = skipUnchanged;
        this.keepTemp = keepTemp;
    }

    public void setPropertyRules(@NotNull StatusEntries propertyRules) {
        this.propertyRules = propertyRules;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /** Starts the edit of the branch from an empty tree. */
    public void beginFresh(@NotNull BranchBinding path, long revision, @NotNull BranchBinding mergePath, long mergeRevision) {
        begin(null);
    }

    /** Starts the edit from the tree of the merge branch's git ref, an empty one if it has no commit. */
    public void beginFromBranch(@NotNull BranchBinding path, long revision, @NotNull BranchBinding mergePath, long mergeRevision) {
        begin(readTree(mergePath));
    }

    /**
     * Starts the edit from the tree of the branch that the binding maps the SVN merge path to; the
     * binding must cover that path.
     */
    public void beginFromPath(@NotNull BranchBinding path, long revision, @NotNull String mergePath, long mergeRevision) {
        // Fails before begin runs, so a failed lookup leaves the previous edit's directories in
        // place.
        final BranchBinding source = path.mapSvnPath(mergePath);
        if (source == null) {
            throw new IllegalArgumentException("No git branch is bound to " + mergePath + " by " + path);
        }
        begin(readTree(source));
    }

    /** The directory the edit is in. */
    @NotNull
    public TreeEditDirectory getCurrentNode() {
        // Before any begin the list is empty, and this throws IndexOutOfBoundsException.
        return nodes.get(nodes.size() - 1);
    }

    /** The parent of the current directory, which holds its entry; the root for the root. */
    @NotNull
    public TreeEditDirectory getDirectoryNode() {
        // Math.max keeps the index at 0 while only the root is open; with the root, "a" and "b"
        // open it returns "a".
        return nodes.get(Math.max(0, nodes.size() - 2));
    }

    /** The path of the current directory from the root, "" for the root. */
    @NotNull
    public String getDirectoryName() {
        // E.g. names "a" and "b" give "a/b"; with only the root open, names is empty and the
        // result is "".
        return String.join("/", names);
    }

    /**
     * Opens the directory that the current node selected under the name: its tree when the entry
     * is a directory, else a new empty one, whose entry the parent then selects.
     */
    public void pushDirectory(@NotNull String name) {
        final TreeEditDirectory parent = getCurrentNode();
        final Snapshot entry = parent.getSnapshot();
        // A file, or an empty selection under the name, is replaced by a new directory entry.
        final boolean isDirectory = !entry.isEmptyState() && entry.getState().isTree();
        if (!isDirectory) {
            // createEntry takes the parent's selected name, not the name argument, so the parent
            // must have selected the same name first.
            parent.createEntry();
            parent.getSnapshot().setState(EntryType.TREE);
            parent.getSnapshot().setTracked(true);
        }
        // The child starts from the existing subtree's id, or empty for a new directory.
        nodes.add(new TreeEditDirectory(repository, isDirectory ? entry.getObjectId() : null));
        names.add(name);
    }

    /**
     * Closes the current directory: the parent's selected entry takes its tree, or becomes empty
     * when the directory holds nothing, as git keeps no empty directories. The parent still has to
     * apply the entry.
     */
    public void popDirectory() {
        final TreeEditDirectory child = nodes.remove(nodes.size() - 1);
        names.remove(names.size() - 1);
        // The child's open content stream is closed before the child is dropped.
        child.closeContent();
        final TreeEditDirectory parent = getCurrentNode();
        // Checked before isChanged: a directory emptied by its edits becomes an empty entry, which
        // the parent's applyEntry then removes.
        if (child.isEmpty()) {
            parent.setEntry(Snapshot.EMPTY);
        } else if (child.isChanged()) {
            // An unchanged child leaves the entry's object id alone, so no tree is written for it.
            parent.getSnapshot().setObjectId(child.getResultNode());
        }
    }

    /**
     * Whether an open directory changed; with skipUnchanged, a root whose tree is the one the edit
     * started from counts as unchanged.
     */
    public boolean hasChanges() {
        boolean changed = false;
        for (TreeEditDirectory node : nodes) {
            changed |= node.isChanged();
        }
        // Only the root's tree is compared, and only while nothing else is open; getResultNode
        // writes that tree into the repository to get its id.
        if (changed && skipUnchanged && nodes.size() == 1 && startTree != null) {
            // Edits that cancel out, such as a file changed and then changed back, give the start
            // tree's id and report no change.
            return !startTree.equals(nodes.get(0).getResultNode());
        }
        return changed;
    }

    /** Closes every directory still open down to the root, so that the root holds all edits. */
    public void flush() {
        // Each pop hands a child's tree to its parent's selection, and applyEntry stores it, so
        // changes climb one level per pass until only the root is left.
        while (nodes.size() > 1) {
            popDirectory();
            getCurrentNode().applyEntry();
        }
        if (!nodes.isEmpty()) {
            // The root is never popped, so its stream is closed here.
            getCurrentNode().closeContent();
        }
    }

    private void begin(@Nullable Commit tree) {
        // Drops any earlier edit, so each begin starts from a fresh stack with only the root.
        nodes.clear();
        names.clear();
        startTree = tree;
        nodes.add(new TreeEditDirectory(repository, tree));
    }

    @SneakyThrows
    @Nullable
    private Commit readTree(@NotNull BranchBinding binding) {
        final Commit commit = repository.resolveCommit(BranchName.of(binding.getGitRef().name()));
        // Null when the ref has no commit, which begin treats as an empty tree.
        return commit != null ? Commit.of(repository.readCommit(commit).getTree()) : null;
    }
}
