/*
 * Backs the Changes pane by keeping the inherited diff tree in step with a change list of
 * file-in-commit entries. Each entry chosen for display is wrapped as a ChangeRowModel so the base
 * class can load its diff. Selection reaches the tree through SelectionSync, and the pane's
 * enabled state follows the commit list through EnablementSync; selectChange and getNextHunk move
 * the change list's selection by a delta. CommentState is the state shared with the comment
 * navigators, and it fires whenever the tree reports a diff loaded or gone. Order matters: the
 * four-argument init must set changeList before SelectionSync fires, and configureToolBar needs
 * createTab's tool bar to exist.
 */
package norterex;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.WindowSupport;

public final class ChangeListModel extends ChangesTreeSource {
    /**
     * Handed to every ChangeRowModel built in wrapChange as its file mapper.
     */
    private final RepositoryFileMapper repository;
    /**
     * Package-private because SelectionSync reads it directly; it stays null until the
     * four-argument init runs, which hasChanges guards against and selectChange does not.
     */
    AccountTable changeList;
    private final CommentState commentState = new CommentState();
    // The comment navigation's messages by slot, shown after the entry's title.
    private final Map<Integer, String> statuses = new TreeMap<Integer, String>();
    /**
     * Assigned only when the tab's createToolBar runs, so configureToolBar reads null before the
     * pane is built.
     */
    private ToolBar toolBar;

    /**
     * Only viewMode, viewModel, contentProvider and contexts are checked; the numbers in the
     * messages are zero-based parameter positions, so viewMode reports "1".
     */
    public ChangeListModel(RepositoryFileMapper repository, ChangeTreeModel viewMode, RevisionProvider commitSource, RepositoryOpener settings, ComparisonOptions viewModel, ContentProvider contentProvider, ViewContexts contexts) {
        super(null, viewMode, contentProvider, viewModel);
        if (viewMode == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (viewModel == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        if (contentProvider == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        if (contexts == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));

        this.repository = repository;
        this.init(settings, commitSource);
        this.setContexts(contexts);
        // The comment navigation follows the shown diff: told whenever it has loaded or gone.
        this.addListener(files -> commentState.fireChanged());
    }

    /**
     * With nothing selected and a non-empty list, the first entry is selected whatever the delta
     * is. Otherwise the else branch needs a current selection, because findChangeAt fails its
     * state check when the selected item is not in the list. A target outside the list returns
     * null and leaves the selection as it was.
     */
    public SelectionState selectChange(int delta) {
        CommitPickState rec;
        if (this.changeList.getSelectedItem() == null && this.changeList.getItemCount() > 0) {
            rec = (CommitPickState) this.changeList.getItems().get(0);
            this.changeList.setSelectedItem(rec);
            return SelectionState.fromRecord(rec);
        } else {
            rec = this.findChangeAt(delta);
            if (rec != null) {
                this.changeList.setSelectedItem(rec);
                return SelectionState.fromRecord(rec);
            } else {
                return null;
            }
        }
    }

    /**
     * The title is built from the file's path plus the change's own label.
     */
    protected String getLabel(SelectionState change) {
        return LogLabels.getChangesOfTitle(change.getFile().getPath(), change.getLabel());
    }

    /**
     * Reached through createContext, so the base class receives a ChangeRowModel that binds the
     * change to this model's repository mapper.
     */
    protected DiffContext wrapChange(SelectionState change) {
        if (change == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            ChangeRowModel model = new ChangeRowModel(change, this.repository);
            if (model == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return model;
            }
        }
    }

    /**
     * Only the files are compared, so the same file at two different commits counts as the same
     * change for isSameChange.
     */
    protected boolean isSameFile(SelectionState change1, SelectionState change2) {
        if (change1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (change2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            return change1.getFile().equals(change2.getFile());
        }
    }

    /**
     * changeList must be set before SelectionSync can fire, because updated reads it.
     */
    public void init(CommitListModel2 source, AccountTable changeList, TrackerList tracker, TaskQueue tasks) {
        // EnablementSync is registered and installed before changeList is set; SelectionSync is
        // registered after, so it never sees a null list.
        this.attachListener(source);
        this.changeList = changeList;
        source.addListener(new SelectionSync(this));
        // The tree is handed to the tracker and attached to the task queue only after both
        // listeners are in place.
        tracker.add(this.getTree());
        this.getTree().attach(tasks);
    }

    /**
     * The Changes pane: the diff of the file selected in the change list, under the pane's tool
     * bar; the options are the diff tree's filter.
     */
    @NotNull
    public AbstractToolBarPanel createTab(@NotNull String id, @NotNull ViewSettings options, @NotNull PaneListener viewer) {
        // The anonymous panel stores its tool bar in the outer field so configureToolBar can fill
        // it later.
        return new AbstractToolBarPanel(id, LogLabels.getChangesLabel(), viewer) {
            @NotNull
            @Override
            protected Control createToolBar(@NotNull Composite parent) {
                toolBar = WindowSupport.createToolBar(parent);
                return toolBar;
            }

            @NotNull
            @Override
            protected Control createContent(@NotNull Composite parent) {
                return createControl(parent, options);
            }

            @Override
            protected Set getSelection() {
                // The pane's selection is always the single diff control itself.
                return Collections.singleton(getControl());
            }
        };
    }

    /**
     * Fills the pane's tool bar from the layout with the menu's actions. Must run after the tab's
     * tool bar exists.
     */
    public void configureToolBar(ToolBarBinder binder, ActionGroupMenu permissions) {
        binder.bind(new ToolBarItems(toolBar, false), permissions);
    }

    public ActionItem createNextAction() {
        // The navigators share this model; 1 steps forward and -1 steps back.
        return new CommentNavigator(this, 1);
    }

    public ActionItem createPreviousAction() {
        return new CommentNavigator(this, -1);
    }

    /**
     * The state the comment navigation observes.
     */
    public ListState getState() {
        // getState and getSelection return the same CommentState, so the navigators observe and
        // step through one object.
        return commentState;
    }

    /**
     * The selection the comment navigation steps through: that of the shown diff.
     */
    public CommentState getSelection() {
        return commentState;
    }

    /**
     * Whether the change list has entries.
     */
    public boolean hasChanges() {
        return this.changeList != null && this.changeList.getItemCount() > 0;
    }

    /**
     * Puts the message into its slot, an empty one clears the slot; the messages show after the
     * shown entry's title.
     */
    public void setStatus(int slot, String message) {
        // The text is assembled while holding the map's lock, and the tree is updated after the
        // lock is released. Because a TreeMap keeps its keys ordered, messages join in ascending
        // slot order. For example, slot 2 "b" and slot 0 "a" give "a b"; a later setStatus(0, "")
        // clears slot 0 and leaves "b".
        final StringBuilder text = new StringBuilder();
        synchronized (statuses) {
            if (message == null || message.isEmpty()) {
                statuses.remove(slot);
            } else {
                statuses.put(slot, message);
            }
            for (String status : statuses.values()) {
                text.append(text.length() > 0 ? " " : "").append(status);
            }
        }
        this.getTree().setStatus(text.toString());
    }

    /**
     * Calls install right after registration, so the control's enabled state is applied at once
     * instead of waiting for the first update.
     */
    private void attachListener(CommitListModel2 source) {
        EnablementSync listener = new EnablementSync(this, source);
        source.addListener(listener);
        listener.install();
    }

    /**
     * The new index is the current index plus delta. With three entries and the first one
     * selected, delta -1 gives -1, which falls outside 0..2, so the result is null.
     */
    private CommitPickState findChangeAt(int delta) {
        List<CommitPickState> changes = changeList.getItems();
        int currIndex = changes.indexOf(changeList.getSelectedItem());
        // The current selection must be one of the list's items.
        Preconditions.checkState(currIndex >= 0);
        int newIndex = currIndex + delta;
        return MathUtil.inRange(0L, (long) newIndex, changes.size() - 1) ? changes.get(newIndex) : null;
    }

    /**
     * The Object-typed overrides cast to SelectionState and delegate to the typed methods above.
     */
    @Override
    protected DiffContext createContext(Object change) {
        return this.wrapChange((SelectionState) change);
    }

    @Override
    protected String describeChange(Object change) {
        return this.getLabel((SelectionState) change);
    }

    @Override
    protected boolean isSameChange(Object change1, Object change2) {
        return this.isSameFile((SelectionState) change1, (SelectionState) change2);
    }

    @Override
    public Object getNextHunk(int delta) {
        return this.selectChange(delta);
    }

    /**
     * Ready once the shown diff has loaded; its current selection is the shown diff, and its
     * listeners are told whenever that changes.
     */
    final class CommentState implements ListState {
        /**
         * A copy-on-write list lets fireChanged iterate while listeners are being added, without a
         * ConcurrentModificationException.
         */
        private final List<NavigationListener> listeners = new CopyOnWriteArrayList<NavigationListener>();

        @Override
        public boolean isReady() {
            return getSelectedItem() != null && getDiffProvider() != null;
        }

        @Override
        public void addListener(NavigationListener listener) {
            listeners.add(listener);
        }

        /**
         * The shown diff, or null while no entry is shown.
         */
        public CurrentSelection getCurrent() {
            return getDiffProvider() != null ? getTree() : null;
        }

        void fireChanged() {
            // A single event is shared by every listener, and its source is the outer model.
            final EventObject event = new EventObject(ChangeListModel.this);
            for (NavigationListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }
}
