/*
 * Wraps a table view (AccountTable) and its row model (LogGraphColumn) behind the FilterSource and
 * GraphRowList interfaces. Nearly every public method delegates to view, so a subclass must call
 * attachView before using them. The panel owns a StateGroup that holds its busy flag. It keeps a
 * list of Refreshable2 listeners, refreshed whenever the table reports a change (through
 * ListenerNotifier) or the busy state flips (through ListenerNotifyTask on the SWT thread). An
 * optional FilterPanel is made by createController and set up by the subclass hook initController.
 * replaceSelection swaps in a new row list and keeps the selection by each row's getCommit()
 * value.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import com.miratra.core.gui.ActionHandler;
import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;

public abstract class AbstractViewPanel implements FilterSource, GraphRowList {

  /**
   * Handed to each FilterPanel and to initController; subclasses read it through getRepository.
   */
  private final FilterSettings repository;
  /**
   * State group owned by this panel: attachView gives it to the view, applyDefaultSize attaches it
   * to the table control, and setLaneLayout nests it under a parent group.
   */
  private final StateGroup laneLayout;
  /**
   * Flag created inside laneLayout and switched by setBusy.
   */
  private final StateFlag busyState;
  /**
   * Refreshable2 listeners in the order they were added; addListener rejects null.
   */
  private final List listeners = new ArrayList();

  /**
   * model and view stay null until attachView, so methods that use view before then end in a
   * NullPointerException.
   */
  LogGraphColumn model;
  AccountTable view;
  /**
   * Null until createController, which replaces it on each call; getSorter needs it set, while the
   * filter action and replaceSelection check for null.
   */
  private FilterPanel controller;
  // Moves the focus to the filter field of the controller created last.
  private final ActionItem filterAction = new ActionItem("Filter") {
    @Override
    protected void execute() {
      // Before any controller exists, the action does nothing.
      if (controller != null) {
        controller.focus();
      }
    }
  };

  /**
   * Set by markDeferred, which is only allowed while view is null; attachView passes it on to the
   * table.
   */
  private boolean deferred;

  /**
   * Read and written only while holding this object's monitor, in setBusy and isBusy.
   */
  private boolean busy;
  /**
   * Copy of the list last given to replaceSelection; while it is null, getSelectedItems returns an
   * empty list.
   */
  private List selectedItems;

  protected AbstractViewPanel(FilterSettings repository) {
    this.repository = repository;
    this.laneLayout = new StateGroup();
    this.busyState = this.laneLayout.createFlag(3);
  }

  public final List getVisibleItems() {
    List items = this.view.getItems();
    List result = Collections.unmodifiableList(items);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public final int getRowCount() {
    return this.view.getRowCount();
  }

  /**
   * The focused item is cast to ListenerMarker, so any other item type makes this throw
   * ClassCastException.
   */
  public final ListenerMarker getFocused() {
    return (ListenerMarker) this.view.getFocusedItem();
  }

  public final List getSelection() {
    return this.view.getSelectedItems();
  }

  public final void selectItem(ListenerMarker item) {
    this.view.setSelectedItem(item);
  }

  public final void focusItem(ListenerMarker item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    this.view.setFocusedItem(item);
  }

  public final void selectItems(List list) {
    this.view.setSelectedItems(list);
  }

  public final Control getControl() {
    return this.view.getControl();
  }

  public final void setContextMenu(Menu menu) {
    this.view.setMenu(menu);
  }

  public final void addAction(ActionItem action) {
    this.view.addAction(action);
  }

  public final void setActionHandler(ActionHandler actionHandler) {
    this.view.setActionHandler(actionHandler);
  }

  /**
   * Must come before attachView, because once view is set the assertion fails.
   */
  public final void markDeferred() {
    Preconditions.assertTrue(this.view == null);
    this.deferred = true;
  }

  public final void setRenderer(Callback callback) {
    this.view.setRenderer(callback);
  }

  /**
   * The callback runs each time the selection of the attached table changes.
   */
  public final void addSelectionCallback(Callback callback) {
    this.view.addSelectionListener(callback);
  }

  public final void addListener(Refreshable2 listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    this.listeners.add(listener);
  }

  public final void setSorter(ActionItem sorter) {
    this.view.setSorter(sorter);
  }

  public final void setGrouping(ActionItem grouping) {
    this.view.setSorter(grouping);
  }

  public final void refreshView() {
    this.view.refresh();
  }

  public final void repaint() {
    this.view.redraw();
  }

  /**
   * The deferred mark is applied first, then the state group, then ListenerNotifier, so every
   * later table change refreshes all registered listeners.
   */
  protected final void attachView(AccountTable view, LogGraphColumn model) {
    this.view = view;
    this.model = model;
    if (this.deferred) {
      view.markDeferred();
    }
    view.setStateGroup(this.laneLayout);
    view.addChangeListener(new ListenerNotifier(this));
  }

  /**
   * Sets a default size of 200 by 100 and attaches laneLayout to the table control; needs
   * attachView first.
   */
  public final void applyDefaultSize() {
    this.view.setDefaultSize(new Point(200, 100));
    this.laneLayout.attach(this.view.getTableControl());
  }

  /**
   * The new controller is stored before initController runs, so the hook and the filter action
   * already see it; any earlier controller is dropped.
   */
  public final FilterPanel createController() {
    this.controller = new FilterPanel(this, this.repository, this.model, this.view);
    initController(this.controller, this.repository);
    return this.controller;
  }

  protected abstract void initController(FilterPanel controller, FilterSettings repository);

  /**
   * The Filter action, which moves the focus to the filter field.
   */
  public final ActionItem getFilterAction() {
    return this.filterAction;
  }

  public final ActionItem getSorter() {
    return this.controller.getResults();
  }

  /**
   * Must run on the SWT thread. The selected commits are read before the rows change, because
   * reloading or setting items replaces the selection. The finally block closes beginUpdate even
   * when reload or setItems throws.
   */
  public final void replaceSelection(List list) {
    if (list == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    SwtThreads.checkSwtThread();
    this.selectedItems = new ArrayList(list);
    Set hashes = getSelectedHashes();
    this.view.beginUpdate();
    try {
      if (this.controller != null) {
        this.controller.reload();
      } else {
        this.view.setItems(list);
      }
    } finally {
      this.view.endUpdate();
    }
    // With a prior selection, only matching rows are reselected: selected {a, b} with new rows b,
    // c gives b. If nothing matches, an empty selection is restored and the first row is not
    // chosen. Without a prior selection, the first row is selected when there is one.
    if (hashes.size() > 0) {
      reselect(hashes, list);
    } else if (this.view.getItemCount() > 0) {
      this.view.selectFirst();
    }
    this.view.afterUpdate();
  }

  /**
   * Whether the table was made and has been disposed since, as its window closed.
   */
  public final boolean isDisposed() {
    return this.view != null && this.view.isDisposed();
  }

  public final boolean isReady() {
    return this.view.isReady();
  }

  public final TreeNode getViewSnapshot() {
    return TreeNode.create(this.view);
  }

  public final GraphColors getModel() {
    GraphColors colors = this.model.getColors();
    if (colors == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return colors;
  }

  public final void setModel(GraphColors colors) {
    if (colors == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    this.model.setColors(colors);
  }

  public final boolean hasModel() {
    return this.model.isGraphEnabled();
  }

  public final void setModelOptions(ChangeListener<GraphColors> options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    this.model.addPaintListener(options);
  }

  public final void redraw() {
    this.view.redraw();
  }

  public final void setTableEnabled(boolean enabled) {
    this.view.getTableControl().setEnabled(enabled);
    this.view.redraw();
  }

  /**
   * The compare and assignment happen under the monitor, so setting the same value again returns
   * at once without notifying. The flag update and the notification run outside the lock, and
   * listeners are refreshed on the SWT thread through ListenerNotifyTask.
   */
  public final void setBusy(boolean busy) {
    synchronized (this) {
      if (this.busy == busy) {
        return;
      }
      this.busy = busy;
    }
    this.busyState.setActive(busy);
    SwtThreads.runInSwtThread(new ListenerNotifyTask(this));
  }

  public final boolean isBusy() {
    synchronized (this) {
      return this.busy;
    }
  }

  /**
   * The resolver and the row checker both wrap the same handler together with this panel.
   */
  public final void setHandler(TableModelHandler handler) {
    if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    ResolverSupport.install(this.view, 2, new DelegatingResolver(this, handler));
    RowCheckerSupport.install(this.view, new CommitRowChecker(this, handler));
  }

  protected final FilterSettings getRepository() {
    return this.repository;
  }

  protected final List getSelectedItems() {
    List result = this.selectedItems != null
                    ? Collections.unmodifiableList(this.selectedItems)
                    : Collections.emptyList();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * Focus moves to selectedItem before rows are selected by their hashes, and the view is
   * refreshed last.
   */
  public void restoreSelection(ListenerMarker selectedItem, Set selectedHashes) {
    if (selectedItem == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    if (selectedHashes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "1"}));
    }
    this.view.setFocusedItem(selectedItem);
    this.view.selectByHashes(selectedHashes);
    this.view.refresh();
  }

  /**
   * Refreshes the listeners in the order they were added; ListenerNotifier calls it on table
   * changes and ListenerNotifyTask after busy changes.
   */
  final void fireListeners() {
    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      Refreshable2 listener = (Refreshable2) iter.next();
      listener.refresh();
    }
  }

  /**
   * Gathers getCommit() of each selected row into a set, so rows sharing a commit count once.
   */
  private Set getSelectedHashes() {
    Set set = new HashSet();
    Iterator iter = this.view.getSelectedItems().iterator();
    while (iter.hasNext()) {
      ListenerMarker marker = (ListenerMarker) iter.next();
      set.add(marker.getCommit());
    }
    return set;
  }

  /**
   * Each matched commit is removed from set, so when two rows carry the same commit only the first
   * one in list is reselected; the caller's set loses its matches as a side effect.
   */
  private void reselect(Set set, List list) {
    List toSelect = new ArrayList();
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      ListenerMarker marker = (ListenerMarker) iter.next();
      if (set.remove(marker.getCommit())) {
        toSelect.add(marker);
      }
    }
    this.view.restoreSelectedItems(toSelect);
  }

  /**
   * Nests this panel's own group under the given group as a child, passing 5.
   */
  public void setLaneLayout(StateGroup laneLayout) {
    if (laneLayout == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    laneLayout.addChild(this.laneLayout, 5);
  }
}
