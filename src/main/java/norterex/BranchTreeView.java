/*
 * Branch panel that shows the grouped branch tree for the current repository root and drives its
 * reloads. create builds a BranchTreeGrouping from the three visibility flags and passes it,
 * together with a GroupComparator, to BranchPanel. createTask gives BranchPanel a BranchTreeLoader
 * bound to the context's session factory and workspace window. applyFilter runs on the SWT thread,
 * switching roots and reloading. buildSnapshot turns the panel's current nodes and selected groups
 * into a RepoStatus, the kind of status ApplyChangesAction tests.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.ArrayList;
import java.util.List;

public final class BranchTreeView extends BranchPanel {

    private final BranchTreeContext context;

    public static BranchTreeView create(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchTreeContext context,
            final RootStateProvider settings,
            final boolean showHeads,
            final boolean showTags,
            final boolean showShelves) {

        final BranchTreeGrouping tree = new BranchTreeGrouping(showHeads, showTags, showShelves);

        return new BranchTreeView(tree, context, settings);
    }

    private BranchTreeView(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchTreeGrouping grouping,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchTreeContext context,
            final RootStateProvider settings) {
        // GroupComparator orders the group rows by their priority.
        super(grouping, context, settings, new GroupComparator());
        this.context = context;
    }

    protected RefreshSource createTask(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final RepositoryFileMapper repository,
            final BranchTreeContent dummy,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchManager tree) {
        // Each call builds a new loader that reports back to the given manager.
        return new BranchTreeLoader(
                repository,
                context.getSessionFactory(),
                context.getWorkspace(),
                tree
                );
    }

    public void applyFilter(final FileRoot root, final boolean force) {
        // Checks that the caller is on the SWT thread before any panel state changes.
        SwtThreads.checkSwtThread();

        // Nothing happens when the root is unchanged unless force is set; a forced call reloads
        // the same root.
        final boolean equalRoots = FileRoot.equalRoots(root, this.getCurrent());

        if (force || !equalRoots) {
            setCurrent(root);
            this.refresh();
            // The branches, bookmarks, tags and shelves of the new root are loaded (BranchPanel.load).
            this.load();
        }
    }

    /**
     * Splits the panel's branch nodes by concrete type and records which groups are selected by
     * comparing their labels. The labels must match those set by BranchTreeGrouping: for example,
     * a selected "Tags" group sets tagsProperty. Selecting HEAD or Closed Heads sets no flag.
     */
    public RepoStatus buildSnapshot() {
        final List/*<BookmarkItem>*/ list = new ArrayList();
        final List/*<BranchItem>*/ branches = new ArrayList();
        final List/*<BranchRefItem>*/ heads = new ArrayList();
        final List/*<TagRef>*/ tags = new ArrayList();
        final List/*<ShelveNode>*/ shelves = new ArrayList();

        // Any node type other than the four RefItem kinds and ShelfNode throws
        // ConfigurationException.
        for (Object o : getBranchNodes()) {

            final MergeStatus item = (MergeStatus) o;
            if (item instanceof RefItem) {
                final RefItem req = (RefItem) item;
                if (req instanceof HgBranchItem) {
                    branches.add((HgBranchItem) req);
                } else if (req instanceof BranchRefItem) {
                    heads.add((BranchRefItem) req);
                } else if (req instanceof TagRef) {
                    tags.add((TagRef) req);
                } else if (req instanceof BookmarkItem) {
                    list.add((BookmarkItem) req);
                } else {
                    throw new ConfigurationException();
                }
            } else if (item instanceof ShelfNode) {
                shelves.add((ShelfNode) item);
            } else {
                throw new ConfigurationException();
            }
        }

        boolean bookmarks = false;
        boolean branchesProperty = false;
        boolean tagsProperty = false;
        boolean shelvesProperty = false;

        for (Object o : this.getSelectedNodes()) {
            // Every selected node is cast to CountedItem, so the selection is expected to hold
            // only group nodes.
            final CountedItem n = (CountedItem) o;
            final String label = n.getLabel();

            if (ObjectUtil.equal(label, "Bookmarks")) {
                bookmarks = true;
            } else if (ObjectUtil.equal(label, "Branches")) {
                branchesProperty = true;
            } else if (ObjectUtil.equal(label, "Tags")) {
                tagsProperty = true;
            } else if (ObjectUtil.equal(label, "Shelves")) {
                shelvesProperty = true;
            }
        }
        return new RepoStatus(
                getCurrent(),
                true,
                list,
                branches,
                heads,
                tags,
                shelves,
                bookmarks,
                branchesProperty,
                tagsProperty,
                shelvesProperty);
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public LogEntryList getShelfEntries() {
        // Reads the shelf list from the panel's settings object, and returns the empty list while
        // there is no content yet.
        final BranchTreeContent content = (BranchTreeContent) getSettings();
        if (content == null) {
            return LogEntryList.EMPTY;
        }

        return new LogEntryList(content.getShelves());
    }

    public void scheduleAction(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ActionKey action,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ActionRegistry dispatcher,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final FileSetProvider two) {
        // Wraps the action in an ApplyChangesAction and hands it to setSorter. That wrapper runs
        // the action only when the status from two passes its single-tip or single-conflict test.
        setSorter(new ApplyChangesAction(this, two, dispatcher, action));
    }

    @Override
    protected RefreshSource createTask(
            final RepositoryFileMapper repository,
            final Object content,
            final BranchManager tree) {
        // Bridge from BranchPanel's untyped signature; content must be a BranchTreeContent or
        // null.
        return createTask(repository, (BranchTreeContent) content, tree);
    }

}
