/*
 * A changes-tree diff panel that shows the selected file either as working tree against index or
 * as index against HEAD. compareType is the side the user chose and is persisted;
 * currentCompareType is the side actually shown, which HunkSourceResolver may switch per file
 * through ResolveRunnable. updateConflictState compares this panel's selection with the hunk
 * list's and sets a conflict preference that steers that switch. A bar for the side not shown lets
 * the user change it. Calls must follow the order create, createControl, setHunks, because later
 * methods use the controls and hunk list those set up.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class StagingDiffPanel extends ChangesTreeSource {

    private final ComparePreferences preferences;
    final ActionContext owner;

    private final ActionItem headSide;
    private final ActionItem workingSide;

    private Composite rootComposite;
    CompareMode compareType;
    CompareMode currentCompareType;
    private RepositoryTreeTable hunkList;

    private Control headPanel;
    private Control workingPanel;

    private boolean selectAutomatically;
    private ConflictPreference conflictPreference;
    boolean hasUnmergedChanges;

    public static StagingDiffPanel create(@NotNull final ChangeTreeModel model, @NotNull ContentProvider rows, ComparePreferences preferences, CompositeListener listener,
                                          @NotNull ComparisonOptions selection, @NotNull RepositoryOpener options, @NotNull ChangeNotifier notifier,
                                          @NotNull Config2 config, @NotNull ParentWindow parent, @NotNull ActionContext owner) {
        PendingSaveQueue queue = new PendingSaveQueue(options, notifier, config, parent);
        // the handler needs the panel, which is only created afterwards
        final StagingDiffPanel[] panels = new StagingDiffPanel[1];
        SourceCallback handler = new ApplyActionHandler(panels, queue);
        StagingDiffPanel panel = new StagingDiffPanel(handler, model, rows, preferences, listener, selection, owner);
        // Set before any save is scheduled, because queue tasks capture the panel when they are
        // built.
        queue.setPanel(panel);
        panels[0] = panel;
        return panel;
    }

    private StagingDiffPanel(@NotNull SourceCallback handler, @NotNull ChangeTreeModel model, @NotNull ContentProvider rows, ComparePreferences preferences,
                             @NotNull CompositeListener listener, @NotNull ComparisonOptions selection, @NotNull ActionContext owner) {
        super(handler, model, rows, selection);
        this.compareType = CompareMode.workingTreeVsIndex;
        this.currentCompareType = CompareMode.workingTreeVsIndex;
        this.preferences = preferences;
        this.owner = owner;
        // Preferred and current types both start from the stored type; conflictPreference stays
        // null until a conflict update or side switch sets it.
        this.compareType = preferences.getCompareType();
        this.currentCompareType = this.compareType;
        this.selectAutomatically = preferences.isSelectAutomatically();
        PreserveOnChangeListener.install(this, listener);
        // The side items are built before createControl because its label bars are built around
        // them.
        headSide = new SideCheckbox(getModel(), CompareMode.indexVsHead, this);
        workingSide = new SideCheckbox(getModel(), CompareMode.workingTreeVsIndex, this);
    }

    public REntry takeNextHunk(final int direction) {
        List list = hunkList.getAllRows();
        // With a single row, the full item list is searched instead.
        if (list.size() == 1) {
            list = hunkList.getAllItems();
        }
        int index = CollectionSorter.indexOf(list, getSelectedItem(), new BlockMatcher(this));
        // A selection that is not found returns null, as does running off either end of the list.
        if (index < 0) {
            return null;
        }
        int size = list.size() - 1;
        index += direction;
        // Worked example: entries [a, b, c], a selected, direction 1. b is skipped when
        // resolveSide gives null for it, and c is removed from the hunk list and returned.
        while (MathUtil.inRange(0L, index, size)) {
            REntry ch = (REntry) list.get(index);
            if (HunkSourceResolver.resolveSide(ch, CompareMode.workingTreeVsIndex) != null) {
                hunkList.removeItem(ch);
                return ch;
            }
            index += direction;
        }
        return null;
    }

    protected String describeChange(REntry entry) {
        StringBuilder sb = new StringBuilder();
        sb.append("Changes for ");
        sb.append(entry.getPath().getName());
        sb.append(" - ");
        // The title uses the side actually shown, for example "Changes for Foo.java - " plus its
        // label, and adds the provider's end-of-line note when a provider exists.
        sb.append(currentCompareType.getLabel());
        FileDiffProvider diffProvider = (FileDiffProvider) getDiffProvider();
        if (diffProvider != null) {
            diffProvider.appendEolNote(sb);
        }
        return sb.toString();
    }

    @NotNull
    protected DiffContext createChangeModel(@NotNull REntry entry) {
        // Each resolver gets the flags as they stand now, so later changes apply only to models
        // created afterwards.
        return new HunkSourceResolver(entry, this, selectAutomatically, conflictPreference);
    }

    protected boolean isSameChange(@NotNull REntry a, @NotNull REntry b) {
        // Two entries are the same change when their identity keys are equal, whatever their
        // statuses.
        return (a.getIdentity().getKey().equals(b.getIdentity().getKey()));
    }

    @Override
    public Composite createControl(final Composite parent, ViewSettings options) {
        rootComposite = WindowSupport.createComposite(parent);
        final Composite panel = createTree(rootComposite, false, options);
        getTree().setLabels(new ActionLabels(this));
        ColorProvider act = getTree().getActions();
        // The HEAD bar sits above the diff and the working-tree bar below it.
        headPanel = new LabelBar("HEAD", true, headSide, act, rootComposite).getControl();
        workingPanel = new LabelBar("Working Tree", false, workingSide, act, rootComposite).getControl();
        GridLayoutHelper layout = GridLayoutHelper.create(rootComposite, true);
        layout.newRow();
        layout.newColumn();
        layout.newRow();
        layout.end();
        layout.place(headPanel, 0, 0);
        // The diff takes the room that the side bars leave, in both directions.
        layout.place(panel, 0, 1, true, false, true, true);
        layout.growRows();
        layout.place(workingPanel, 0, 2);
        // updateVisibility needs both bars and the root composite, so side changes must not come
        // before createControl.
        updateVisibility();
        getTree().setConfirmer(new RevertConfirmer(this));
        return panel;
    }

    public CompareMode getCompareType() {
        return this.compareType;
    }

    public void setCompareType(@NotNull CompareMode value) {
        // Acts when either type differs, for example after the resolver switched the shown side
        // while the preferred side stayed the same.
        if (this.compareType != value || this.currentCompareType != value) {
            this.compareType = value;
            this.currentCompareType = value;
            updateVisibility();
            // Only this method and setAutoSelect persist; side switches made by the resolver are
            // not stored.
            this.preferences.setCompareType(value);
            getModel().refresh();
            reveal(getSelectedItem());
            scroll(ScrollMode.TO_FIRST_CHANGE);
        }
    }

    public boolean isAutoSelect() {
        return this.selectAutomatically;
    }

    public void setAutoSelect(boolean selectAutomatically) {
        this.selectAutomatically = selectAutomatically;
        this.preferences.setSelectAutomatically(selectAutomatically);
        getModel().refresh();
        reveal(getSelectedItem());
    }

    public void setHunks(@NotNull RepositoryTreeTable hunkList, @NotNull RepositoryOpener options, @NotNull RevisionProvider provider, TrackerList tracker, @NotNull TreeConfigurer configurer) {
        this.hunkList = hunkList;
        // takeNextHunk and updateConflictState read this list, so they must not run before
        // setHunks.
        hunkList.addDragListener(new ConflictStateRefresher(this));
        getTree().configure(configurer);
        init(options, provider);
        tracker.add(getTree());
    }

    public ActionItem createAutoSelectToggle() {
        return new AutoSelectToggle(getModel(), this);
    }

    public ActionItem getHeadSide() {
        return this.headSide;
    }

    public ActionItem getWorkingSide() {
        return this.workingSide;
    }

    CompareMode getCurrentCompareType() {
        return this.currentCompareType;
    }

    void setCurrentCompareType(CompareMode value) {
        // Reset even when the side is unchanged, so the resolver keeps the shown side until
        // updateConflictState sets a new preference.
        this.conflictPreference = ConflictPreference.NONE;
        if (value == this.currentCompareType) {
            return;
        }
        this.currentCompareType = value;
        updateVisibility();
        getModel().refresh();
        reveal(getSelectedItem());
    }

    public boolean isDisposed() {
        return this.rootComposite.isDisposed();
    }

    final void updateConflictState() {
        REntry selected = (REntry) getSelectedItem();
        REntry current = (REntry) hunkList.getSelectedNode();
        // A conflict means exactly one of the panel selection and the hunk list's node is null, or
        // both exist with different identity keys. The null checks ahead of isSameChange keep it
        // from ever getting a null.
        boolean conflictChange = (selected == null && current != null) || (selected != null && current == null) || (selected != null && !isSameChange(selected, current));
        // A state change means the same pair of entries differ in whether the index holds a change
        // or whether the worktree status is known.
        boolean stateChange = selected != null && current != null
            && ((GitFileStatusType.isChange(selected.getIndexStatus()) != GitFileStatusType.isChange(current.getIndexStatus()))
            || (StatusCode.isKnown(selected.getWorktreeStatus()) != StatusCode.isKnown(current.getWorktreeStatus())));
        // The flag is sticky: any conflict sets it, and only confirming a revert clears it.
        this.hasUnmergedChanges |= conflictChange;
        // Worked example: equal keys, but only one entry has an index change, so PREFER_CURRENT
        // keeps the shown side if it is still a candidate. With neither kind of change, the
        // preference stays as it was.
        if (conflictChange) {
            this.conflictPreference = ConflictPreference.PREFER_DEFINED;
        } else if (stateChange) {
            this.conflictPreference = ConflictPreference.PREFER_CURRENT;
        }
        reveal(current, ScrollMode.TO_FIRST_CHANGE);
    }

    private void updateVisibility() {
        // Each bar shows while its side is not the one displayed, offering the switch to it.
        this.headPanel.setVisible(currentCompareType == CompareMode.workingTreeVsIndex);
        this.workingPanel.setVisible(currentCompareType == CompareMode.indexVsHead);
        this.rootComposite.layout();
    }

    @Override
    protected DiffContext createContext(Object entry) {
        return createChangeModel((REntry) entry);
    }

    @Override
    protected String describeChange(Object entry) {
        return describeChange((REntry) entry);
    }

    @Override
    protected boolean isSameChange(Object a, Object b) {
        return isSameChange((REntry) a, (REntry) b);
    }

    @Override
    public Object getNextHunk(int direction) {
        return takeNextHunk(direction);
    }
}
