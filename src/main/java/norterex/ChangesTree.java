/*
 * Connects the generic change model to a repository tree table of FileChange rows. The
 * Object-typed hooks cast to FileChange and delegate to typed methods, which build the preview
 * title, wrap the change as ChangeContents, compare files and step to the next modified change.
 * setUp binds the table, the sources, the model's trackers and the job queue, and registers a drag
 * callback that reselects the table's current selection.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Change tree model bound to a tree table; setUp must run before findNextChange or
 * selectFirstChange, which dereference the table. Its Changes tab shows the current change: its
 * title and, once loaded, the differences of its two sides.
 */
public final class ChangesTree extends ChangesTreeModel {
    /**
     * The table whose rows findNextChange walks and whose selection selectFirstChange reads.
     */
    private RepositoryTreeTable tree;
    
    public ChangesTree(@NotNull final TreeContext store, @NotNull final NodeFactory nodeFactory,
            final CompositeListener listeners, @NotNull final Settings sources) {
        super(store, nodeFactory, sources);
        ChangesModelListener.attach(this, listeners);
    }
    
    /**
     * Walks from the current change in steps of add and returns the first MODIFIED row, also
     * removing that row from the table. For example, with five rows, the current change at index 2
     * and add -1, rows 1 then 0 are tried. Returns null when the current change is not found, when
     * add is 0 (which would never advance) or when no modified row lies in that direction.
     */
    public FileChange findNextChange(final int add) {
        final List<?> rows = this.tree.getAllRows();
        // A table with exactly one row is searched through all its items instead of its rows.
        final List<?> items = (rows.size() == 1) ? this.tree.getAllItems() : rows;
        final Comparer matcher = new ChangeMatcher(this);
        final int index = CollectionSorter.indexOf(items, getCurrentNode(), matcher);
        if (index < 0 || add == 0) {
            return null;
        }
        int i = index + add;
        int last = items.size() - 1;
        while (MathUtil.inRange(0L, i, last)) {
            final FileChange change = ((FileChange) items.get(i));
            if (change.getFileType() == FileStatusType.MODIFIED) {
                this.tree.removeItem(change);
                return change;
            }
            i += add;
        }
        return null;
    }
    
    /**
     * The title is "Changes for " followed by the path's full name, plus end-of-line info that the
     * preview appends when one exists; getPreview's result is cast to RepositoryPreview.
     */
    protected String describeChange(final FileChange change) {
        final StringBuilder buf = new StringBuilder();
        buf.append("Changes for ");
        buf.append(change.getPath().getFullName());
        final RepositoryPreview preview = (RepositoryPreview) getPreview();
        if (preview != null) {
            preview.appendEolInfo(buf);
        }
        return buf.toString();
    }
    
    @NotNull
    protected ChangeContents toContents(@NotNull final FileChange change) {
        return new ChangeContentsWrapper(change);
    }
    
    /**
     * Compares the files of handles built from each change's node and base path, so a change's own
     * path plays no part in the comparison.
     */
    protected boolean haveSameFile(@NotNull final FileChange change1, @NotNull final FileChange change2) {
        return change1.getDescriptor().getFile().equals(change2.getDescriptor().getFile());
    }
    
    public void setUp(@NotNull final RepositoryTreeTable tree, @NotNull final HgSessionFactory factory,
            @NotNull final RevisionProvider provider, @NotNull final TrackerList trackers,
            @NotNull final TaskQueue jobs) {
        this.tree = tree;
        // Dragging in the table reselects its selected node as the first change.
        tree.addDragListener(new ChangesRefreshListener(this));
        setSources(factory, provider);
        // Registers the model with the trackers before its previews load on the page's job queue.
        trackers.add(getModel());
        setQueue(jobs);
    }

    /**
     * Drops the current change, which cancels a preview that is still loading.
     */
    public void dispose() {
        select(null, ScrollMode.TO_FIRST_CHANGE);
    }

    /**
     * Throws ClassCastException if the selected node is not a FileChange; a null selection is
     * passed on as null.
     */
    final void selectFirstChange() {
        select((FileChange) tree.getSelectedNode(), ScrollMode.TO_FIRST_CHANGE);
    }
    
    @Override
    protected String getRootName(final Object item) {
        return describeChange((FileChange) item);
    }
    
    @Override
    protected ChangeContents createRepositoryAccess(final Object item) {
        return toContents((FileChange) item);
    }
    
    @Override
    protected boolean haveSameFile(final Object change1, final Object change2) {
        return haveSameFile((FileChange) change1, (FileChange) change2);
    }
    
    @Override
    public Object findNextItem(final int add) {
        return findNextChange(add);
    }
}
