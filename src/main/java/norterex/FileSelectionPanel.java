/*
 * Shows file entries with check boxes, either as a table built by createControl or
 * createPlainControl or as a directory tree built by createTree, and keeps the checked entries in
 * the selected set. refresh replaces the items, rebuilds selected from a filter, fills whichever
 * view exists and calls notifyChanged, which reports to the listener if one is set. buildSelection
 * turns the checked entries into a RepositorySet of their paths. A view must be created before
 * refresh, since with neither tree nor table set it dereferences a null table.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.ActionStrip;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.SelectionChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSelectionPanel {
    /**
     * The checked entries; CheckedSelection, the tree handlers and refresh all read and write this
     * same set.
     */
    final Set selected;
    final FileIconFactory viewFactory;
    /**
     * Set by buildControl; refresh uses it only while tree is null.
     */
    AccountTable table;
    /**
     * Once set by createTree, refresh fills the tree instead of the table, even if a table was
     * also built.
     */
    private Tree tree;
    /**
     * Optional; until it is set, notifyChanged does nothing.
     */
    private SelectionChangeListener listener;

    public FileSelectionPanel(@NotNull FileIconFactory viewFactory) {
        if (viewFactory == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.selected = new HashSet();
        this.viewFactory = viewFactory;
    }

    public void setListener(@NotNull SelectionChangeListener listener) {
        if (listener == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.listener = listener;
    }

    public boolean isEmpty() {
        // True when nothing is checked, however many items are shown.
        return this.selected.isEmpty();
    }

    @NotNull
    public RepositorySet buildSelection() {
        RepositorySet selection = new RepositorySet();

        RepositoryFileEntry val;
        // The add sits in the loop's update part, so it runs after each cast, and each checked
        // entry contributes its path.
        for(Iterator iterator = this.selected.iterator(); iterator.hasNext(); selection.add(val.getPath())) {
            Object entry = iterator.next();
            val = (RepositoryFileEntry)entry;
        }

        if (selection == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return selection;
    }

    /**
     * Earlier checks are discarded: with files a, b and c and a filter accepting a and c, selected
     * becomes {a, c} and b is shown unchecked.
     */
    public void refresh(FileList list, RepositoryFileEntryFilter filter) {
        List items = new ArrayList();
        items.addAll(list.getFiles());
        this.selected.clear();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            RepositoryFileEntry val = (RepositoryFileEntry)iterator.next();
            if (filter.accepts(val))
                this.selected.add(val);
        }

        // The tree takes priority over the table when both exist.
        if (this.tree != null)
            this.fillTree(items);
        else
            this.table.setItems(items);
        // Fires even when the selection ends up the same as before.
        this.notifyChanged();
    }

    /**
     * Builds a checkable table with a toolbar and a context menu, and rejects a null control,
     * which createPlainControl returns unchecked.
     */
    public Control createControl(int indentColumn, int indentLines, @Nullable ItemCallback callback, @NotNull Composite composite) {
        if (composite == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

        Control control = this.buildControl(indentColumn, indentLines, callback, composite, true);
        if (control == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return control;
    }

    /**
     * No check model is set, so no toolbar, menu or refresh listener is added.
     */
    public Control createPlainControl(int indentColumn, int indentLines, @Nullable ItemCallback callback, @NotNull Composite composite) {
        if (composite == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

        return this.buildControl(indentColumn, indentLines, callback, composite, false);
    }

    /**
     * The same check selection as a tree: a node per directory holding its files, where checking a
     * directory checks all its files; must be called before refresh, which fills it.
     */
    public Control createTree(int indentColumn, int indentLines, @Nullable ItemCallback callback, @NotNull Composite composite) {
        this.tree = new Tree(composite, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // Only events whose detail is CHECK are box toggles; plain selection changes are ignored
        // here.
        this.tree.addListener(SWT.Selection, event -> {
            if (event.detail == SWT.CHECK) {
                final TreeItem item = (TreeItem) event.item;
                // getChecked already reports the new state when the event arrives.
                this.setChecked(item, item.getChecked());
                this.notifyChanged();
            }
        });
        if (callback != null) {
            // A double-click or Enter on a file opens it, as the table's dispatcher does.
            this.tree.addListener(SWT.DefaultSelection, event -> {
                if (event.item != null && event.item.getData() instanceof RepositoryFileEntry)
                    callback.onItem((RepositoryFileEntry) event.item.getData());
            });
        }
        return this.tree;
    }

    /**
     * Shows the entries grouped by directory, each directory and file sorted by path, with the
     * checks of selected.
     */
    private void fillTree(List items) {
        // Rebuilt from scratch on each refresh, so earlier tree items and their expansion are
        // discarded.
        this.tree.removeAll();
        final List<RepositoryFileEntry> entries = new ArrayList<>(items);
        // Sorting by directory and then by name puts each directory's files next to each other,
        // and the LinkedHashMap keeps the directory nodes in that order; b/x, a/z, a/y become a/y,
        // a/z, b/x under nodes a and b.
        entries.sort(Comparator.comparing((RepositoryFileEntry entry) -> directoryOf(entry)).thenComparing(entry -> entry.getPath().getName()));
        final Map<String, TreeItem> directories = new LinkedHashMap<>();
        for (RepositoryFileEntry entry : entries) {
            // A directory node is created at the first file in it; files without a parent go under
            // a node with empty text.
            final TreeItem directory = directories.computeIfAbsent(directoryOf(entry), name -> {
                final TreeItem item = new TreeItem(this.tree, SWT.NONE);
                item.setText(name);
                return item;
            });
            final TreeItem file = new TreeItem(directory, SWT.NONE);
            file.setText(entry.getPath().getName());
            // The data marks file nodes; setChecked and the double-click listener tell files from
            // directories by it.
            file.setData(entry);
            file.setChecked(this.selected.contains(entry));
        }
        // Directory state is computed only after all its files have been added.
        for (TreeItem directory : directories.values()) {
            updateDirectory(directory);
            directory.setExpanded(true);
        }
    }

    /**
     * For a file, selected is updated and then the parent's state is recomputed; for a directory,
     * each file's box is set and the method recurses, so checking a directory with three files
     * adds all three to selected.
     */
    private void setChecked(TreeItem item, boolean checked) {
        if (item.getData() instanceof RepositoryFileEntry) {
            if (checked)
                this.selected.add(item.getData());
            else
                this.selected.remove(item.getData());
            // File items are always created under a directory node, so a parent exists here.
            updateDirectory(item.getParentItem());
            return;
        }
        for (TreeItem file : item.getItems()) {
            file.setChecked(checked);
            setChecked(file, checked);
        }
    }

    /**
     * A directory is checked while any of its files is, and grayed while only some are.
     */
    private void updateDirectory(TreeItem directory) {
        // With 2 of 3 files checked the directory is checked and grayed, with 3 of 3 it is checked
        // and not grayed, and with none it is unchecked.
        int checked = 0;
        for (TreeItem file : directory.getItems()) {
            if (file.getChecked())
                checked++;
        }
        directory.setChecked(checked > 0);
        directory.setGrayed(checked > 0 && checked < directory.getItemCount());
    }

    private static String directoryOf(RepositoryFileEntry entry) {
        final FilePath parent = entry.getPath().getPath().getParent();
        // Entries at the root share one empty-named key, and so one tree node.
        return parent != null ? parent.toDisplayString() : "";
    }

    private Control buildControl(int indentColumn, int indentLines, @Nullable ItemCallback callback, @NotNull Composite composite, boolean checkable) {
        if (composite == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

        // Each call replaces the table the panel works with.
        this.table = new AccountTable(true, composite);
        CheckSelectionBase selection;
        if (checkable) {
            selection = new CheckedSelection(this);
            this.table.setModel(selection);
            // A table refresh reaches notifyChanged through RefreshListener7.
            this.table.addRefreshListener(new RefreshListener7(this));
        } else {
            selection = null;
        }

        String nameTitle = "Name";
        this.table.addColumn(new SelectedFileNameColumn(this, "Name"));
        String directoryTitle = "Directory";
        this.table.addColumn(new DirectoryColumn(this, "Directory"));
        this.table.setSortable(false);
        this.table.setColumnSpan(3, indentLines);
        this.table.setColumns(new ColumnSpec[]{new ColumnSpec("Directory", false), new ColumnSpec("Name", false)});
        if (selection != null) {
            // Each of the three strip actions goes both to the toolbar and to a context menu on
            // the table's shell, in first, second, third order.
            ActionStrip strip = selection.createToolbar(this.table);
            MenuBuilder menu = new MenuBuilder(false, this.table.getControl().getShell());
            this.addAction(strip.getFirst(), menu);
            this.addAction(strip.getSecond(), menu);
            this.addAction(strip.getThird(), menu);
            this.table.setMenu(menu.getMenu());
        }

        // Without a callback, rows cannot be opened from the table.
        if (callback != null)
            this.table.addDispatcher(new ItemDispatcher(this, callback));

        Control control = this.table.getControl();
        if (control == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return control;
    }

    private void addAction(ActionItem item, MenuBuilder menu) {
        this.table.addToolbarItem(item);
        menu.add(item);
    }

    /**
     * Package-private so that RefreshListener7 can call it as well as the panel itself.
     */
    final void notifyChanged() {
        if (this.listener != null)
            this.listener.selectionChanged(this);

    }
}
