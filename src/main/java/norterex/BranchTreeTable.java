/*
 * Builds and maintains an SWT tree table of branches, merge statuses and their children, filled by
 * a GroupingStrategy that turns the current settings object into a sorted multimap. createControl
 * must run first, because it creates the view and model that nearly every other method uses.
 * setSettings stores the settings, rebuilds through updateTree and then notifies the listeners
 * held in one ChangeNotifier. updateTree keeps the single rootNode, replaces its children, then
 * carries the old selection over where it can and expands chosen branches. The optional
 * RootStateProvider suppresses the automatic first selection and receives a flag for each single
 * newly added merge status.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.ActionProvider;
import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.EventHandler;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.TreeSearcher;
import com.miratra.common.gui.NodeFilter;

/**
 * Shows branches and their child nodes in a tree table.
 */
final class BranchTreeTable {

  /**
   * A debug-level log of this category shows the full settings content on every setSettings call.
   */
  private static final Logger2 log = LoggerFactory.getLogger("norterex.branchmanager");

  /**
   * Fired after each settings change; addChangeListener and addListener both register here.
   */
  final ChangeNotifier listeners = new ChangeNotifier();

  /**
   * Runs the text search at the end of selectBranch.
   */
  private final TreeSearcher expandHelper = new TreeSearcher();

  /**
   * Source of all content: builds the top-level map from settings, lists group children and
   * merge-status children, picks a group to expand and supplies the merge-status comparator.
   */
  private final GroupingStrategy branchSource;
  /**
   * May be null; when present it disables the automatic first selection and is told about single
   * new merge statuses.
   */
  private final RootStateProvider changeSource;
  /**
   * Sorts only the top-level branches; root merge statuses keep the map's order.
   */
  private final Comparator comparator;
  /**
   * Used only to build the ExecuteActionHandler in createControl.
   */
  private final Line2 factory;

  private final ItemTreeNode rootNode;

  /**
   * Null until createControl runs, like treeTable and treeModel.
   */
  private BusyIndicator loadingIndicator;
  TreeView treeTable;
  /**
   * Mirrors the indicator's active state and starts false.
   */
  private boolean loading;

  /**
   * True until non-null settings are first applied in updateTree, and reset to true whenever
   * settings become null; it gates both the automatic first selection and the provider's one-time
   * group expansion.
   */
  private boolean initialSelectionPending = true;

  /**
   * Null empties the tree on the next update.
   */
  private Object settings;

  /**
   * Passed to the multimap's get to choose the order of the lists it returns; set from the
   * condition in bindSortSettings.
   */
  boolean sortByRef;

  /**
   * Created in createControl; showCreateDialog reads its component.
   */
  ExecuteActionHandler treeModel;

  /**
   * Constructor.
   *
   * @param branchSource (must not be null) The provider of the tree nodes
   * @param changeSource (may be null) The change source
   * @param comparator   (must not be null) The branch comparator
   * @param factory      (must not be null) The factory passed to the tree model
   */
  public BranchTreeTable(final GroupingStrategy branchSource, final RootStateProvider changeSource, final Comparator comparator, final Line2 factory) {
    // The error messages give the zero-based argument position, so 0, 2 and 3 match branchSource,
    // comparator and factory.
    if (branchSource == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (comparator == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); }
    if (factory == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3")); }
    this.branchSource = branchSource;
    this.changeSource = changeSource;
    this.comparator = comparator;
    this.factory = factory;
    if (changeSource != null) {
      // A listener goes on the change source only when one is given; without one, change marking
      // in updateTree is skipped.
      changeSource.addListener(new ChangeSourceListener(this));
    }
    // The root node is created once and kept, and each tree update replaces only its children.
    rootNode = new ItemTreeNode(new RootPlaceholder(null));
  }

  /**
   * Reads the nodes from treeTable.getNodes, which updateTree treats as the current selection.
   */
  public List getBranchNodes() {
    final List result = new ArrayList();
    for (final ItemTreeNode node : (List<ItemTreeNode>)treeTable.getNodes()) {
      final NodeItem item = node.getItem();
      // Only merge status items are returned, even though the method is named for branches.
      if (item instanceof MergeStatus) result.add((MergeStatus)item);
    }
    return result;
  }

  public Set getSelectedNodes() {
    // Both selection getters return only Branch items from the given nodes; any other item type is
    // ignored.
    return this.collectRefs(treeTable.getNodes());
  }

  public Set getCheckedRefs() {
    // The root is checked for null first, so this fails unless createControl has set the root.
    return this.collectRefs(((ItemTreeNode)Preconditions.checkNotNull(treeTable.getRoot())).getChildren());
  }

  /**
   * Must be called before any method that uses treeTable or treeModel, since both are created only
   * here.
   */
  public Control createControl(final Composite parent) {
    if (parent == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    // The model is built from the change source and factory and backs the flat tree created next.
    this.treeModel = new ExecuteActionHandler(changeSource, factory);

    this.treeTable = FlatTree.createFlat(parent, false, new Point(100, 100), this.treeModel);
    this.treeTable.init();
    // The table starts disabled; it is enabled once its content has loaded (setLoading).
    this.treeTable.setEnabled(false);

    TreeViewSupport.install(treeTable, new TreeViewHandler(this));

    // Setting the root must come before creating the indicator, which attaches to the same
    // control.
    this.treeTable.setRoot(rootNode);

    // The indicator attaches to the tree's control; setLoading switches it on and off.
    this.loadingIndicator = BusyIndicatorFactory.create(3, treeTable.getControl());

    return this.treeTable.getTree();
  }

  public void showCreateDialog(final ListTask task, final ActionMenu branch) {
    // Only branch is checked; task is passed on as given, null included.
    if (branch == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    // The list holds at most one item, and is empty when the model has no component.
    final List nodes = this.toNodeList(treeModel.getComponent());
    final Iterator i = nodes.iterator();

    while (i.hasNext()) {
      treeTable.addItem((ActionItem)i.next());
    }
    // The same item list added to the menu above goes to the populator.
    final ContextMenuPopulator populator = new ContextMenuPopulator(this, task, branch, nodes);
    // The dialog is parented to the tree's shell.
    final ActionProvider replyDialog = new CallbackDialog(this, treeTable.getTree().getShell(), populator, task);
    treeTable.addAction(replyDialog.createAction());
  }

  /**
   * Adds an action to the tree table.
   *
   * @param action (must not be null) The action
   */
  public void addAction(final Executable action) {
    if (action == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    treeTable.addAction(action);
  }

  /**
   * Adds an item to the tree table: to its context menu, and run when its accelerator is pressed
   * in the tree (an empty accelerator never fires).
   *
   * @param item      (must not be null) The item to add
   * @param relatedTo (must not be null) The item's accelerator in the tree
   */
  public void addNodeItem(final ActionItem item, final Accelerator relatedTo) {
    if (item == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (relatedTo == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    treeTable.addItem(item);
    if (relatedTo.getCode() == 0) {
      return;
    }
    treeTable.getTree().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // SWT accelerators combine the modifier mask with the key code.
        if (((e.stateMask & SWT.MODIFIER_MASK) | e.keyCode) == relatedTo.getCode() && item.isEnabled()) {
          // Clearing doit consumes the key, so the tree does no default handling of it; disabled
          // items let the key through.
          e.doit = false;
          item.execute();
        }
      }
    });
  }

  /**
   * Tells the listener when the tree's selection changes and when the tree closes.
   */
  public void addMenu(final CloseListener listener) {
    if (listener == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    treeTable.getTree().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        listener.changed();
      }
    });
    // Dispose also calls changed, so the listener sees no difference between a selection change
    // and the tree closing.
    treeTable.getTree().addDisposeListener(e -> listener.changed());
  }

  public boolean isBusy() {
    return this.treeTable.isBusy();
  }

  public void setLoading(final boolean loading) {
    // Must run on the SWT UI thread; the check comes before the no-change shortcut.
    SwtThreads.checkSwtThread();
    // Repeated calls with the same state do nothing, so the indicator is switched only on a real
    // change.
    if (this.loading == loading) return;
    this.loading = loading;
    this.loadingIndicator.setActive(loading);
    // The table is disabled while loading, so it takes no input until the content is in.
    this.treeTable.setEnabled(!loading);
  }

  public void setSettings(final Object settings) {
    if (log.isDebugEnabled()) {
      // Guarded so the string concatenation and the settings' toString run only when debug logging
      // is on.
      log.debug("Settings content: " + settings);
    }
    this.settings = settings;
    // The tree is rebuilt before listeners fire, so they see the new content.
    this.updateTree();
    this.listeners.fire(this);
  }

  public void refresh() {
    // Rebuilds from the current settings without firing listeners, unlike setSettings.
    this.updateTree();
  }

  public void addChangeListener(final ChangeListener listener) {
    this.listeners.add(listener);
  }

  /**
   * The handler is told, with this manager as source, each time the change listeners are.
   */
  public void addListener(final EventHandler<BranchTreeTable> handler) {
    this.listeners.add(value -> handler.handleEvent(this));
  }

  public Control getControl() {
    return treeTable.getControl();
  }

  public void setHeaderVisible(final boolean visible) {
    this.treeTable.setHeaderVisible(visible);
  }

  public Object getSettings() {
    return this.settings;
  }

  /**
   * The loaded branch state, or null while none is loaded or the loaded content is no branch
   * state.
   */
  public BranchState2 getBranchState() {
    return this.settings instanceof BranchState2 ? (BranchState2) this.settings : null;
  }

  public void bindSortSettings(final ConditionCheck condition, final EventSink store) {
    if (condition == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (store == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    // The current sort choice is read right away; later changes reach this class through the
    // registered listener.
    this.sortByRef = condition.isSatisfied();
    final CommitSelectionHandler refSortingListener = new CommitSelectionHandler(this, condition);
    // The listener is posted under the refSorting key and holds this table and the condition.
    store.post("settings.preferences.refSorting", refSortingListener);
    // 12 = SWT.Dispose
    treeTable.getTree().addListener(SWT.Dispose, new SortListenerRemover(this, store, refSortingListener));
  }

  public void selectBranch(final String name, final String search, final Runnable onMatch) {
    if (name == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); }
    if (search == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); }
    if (onMatch == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); }
    // Despite the name these are the selected nodes; the inner loop checks whether one of them
    // sits directly under the matched branch.
    final List rootNodes = treeTable.getNodes();
    // Nodes come breadth-first, so a matching branch nearer the root is found before a deeper one
    // with the same name.
    for (final ItemTreeNode node : (List<ItemTreeNode>)this.getAllNodes()) {
      final NodeItem item = node.getItem();
      // Only the first branch whose name matches is handled; the loop stops after it.
      if (!(item instanceof Branch) || !((Branch) item).getName().equals(name)) continue;
      // reveal the branch unless one of its children is selected
      boolean isRoot = false;
      for (final ItemTreeNode root : (List<ItemTreeNode>)rootNodes) {
        if (root.getParent() == node) {
          isRoot = true;
          break;
        }
      }

      // Revealing and expanding are skipped when a selected node is a direct child of this branch.
      if (!isRoot) {
        treeTable.reveal(node);
        treeTable.setExpanded(node, true);
      }

      // The search runs from offset 0 even when no branch matches no node; onMatch is passed to
      // the search helper.
      expandHelper.run(search, 0, true, treeTable.getTree(), onMatch);
      break;
    }
  }

  /**
   * Breadth-first walk from the root: the root comes first, then each level in child order.
   */
  final List getAllNodes() {
    // Needs the root set by createControl; a null root fails on its first getChildren call.
    final ItemTreeNode dummy = (ItemTreeNode)treeTable.getRoot();
    final List queue = new LinkedList();
    queue.add(dummy);
    final List result = new ArrayList();

    // For a root with children A and B where A has child A1, the result is root, A, B, A1.
    while (queue.size() > 0) {
      // Removing the head of a LinkedList takes constant time, so the walk stays linear in the
      // number of nodes.
      final ItemTreeNode current = (ItemTreeNode)queue.remove(0);
      queue.addAll(current.getChildren());
      result.add(current);
    }

    return result;
  }

  private List toNodeList(final NodeFilter provider) {
    // The single item comes from a new BranchTableModel over this table and the provider.
    return provider == null ? Collections.emptyList() : Collections.singletonList(new BranchTableModel(this, provider).createItem());
  }

  private Set collectRefs(final List nodes) {
    // A HashSet, so equal Branch items collapse to one and node order is lost.
    final HashSet result = new HashSet();
    final Iterator i = nodes.iterator();

    while (i.hasNext()) {
      final ItemTreeNode node = (ItemTreeNode)i.next();
      final NodeItem item = node.getItem();
      if (item instanceof Branch) {
        result.add((Branch)item);
      }
    }

    return result;
  }

  /**
   * Rebuilds the whole tree from the settings, then restores the selection and expansion as far as
   * it can.
   */
  final void updateTree() {
    // Snapshot of every node before the rebuild; after it, HashSet differences against a new walk
    // give the added and deleted nodes.
    final List oldNodes = this.getAllNodes();
    // Best enabled merge status in the whole old tree, used later to avoid reselecting a first
    // merge status whose label has not changed.
    final ItemTreeNode oldDefault = this.findFirstBranch(oldNodes);
    final Set oldSelection = new HashSet();

    final List oldSelectedNodes = treeTable.getNodes();
    for (final ItemTreeNode node : (List<ItemTreeNode>)oldSelectedNodes) {
      final NodeItem item = node.getItem();
      // Labels of the old selection are kept so selection can survive nodes being rebuilt as new
      // objects.
      if (item instanceof MergeStatus) oldSelection.add(((MergeStatus)item).getLabel());
    }

    // Every Branch node directly under the root, offered to the provider to pick one for
    // expansion.
    final Set changedBranched = new HashSet();
    // Merge-status nodes at the root and one level under a branch; label restore, first selection
    // and child filling look only here.
    final Set mergeStatusNodes = new HashSet();
    // Every change to the tree's children happens between begin and end update, and the finally
    // block ends the update even when a duplicate check throws.
    treeTable.beginUpdate();

    try {
      // Without settings the map is empty, so the root loses all children.
      final SortedMultiMap settingsMap = this.settings != null
        ? branchSource.buildTree(this.settings)
        : new SortedMultiMap();
      // process orphan merge statuses
      final List branches = new ArrayList();
      final List merges = new ArrayList();
      for (final Branch branch : (Set<Branch>)settingsMap.keys()) {
        // null = merge statuses
        if (branch == null) {
          // sortByRef chooses the order of the list the map returns for the key.
          for (final MergeStatus mergeStatus : (List<MergeStatus>)settingsMap.get(branch, this.sortByRef)) {
            merges.add(mergeStatus);
          }
        }
        else {
          branches.add(branch);
        }
      }
      // Merge statuses from the null key come first, in map order, then the branches sorted by the
      // comparator; for keys null with m1 and m2, b2 and b1, with b1 sorting first, the root gets
      // m1, m2, b1, b2.
      final List rootChildren = CollectionSorter.concat(new List[]{merges, CollectionSorter.sort(branches, comparator)});
      rootNode.setChildren(rootChildren);
      // Read back from the root after setChildren, so the sets hold the tree's nodes, not the bare
      // items.
      mergeStatusNodes.addAll(ItemTreeNode.childrenOfType(rootNode, MergeStatus.class));
      changedBranched.addAll(ItemTreeNode.childrenOfType(rootNode, Branch.class));
      // create children objects
      for (final ItemTreeNode branchNode : (List<ItemTreeNode>)ItemTreeNode.childrenOfType(rootNode, Branch.class)) {
        final Branch branch = (Branch)branchNode.getItem();
        final List data = settingsMap.get(branch, this.sortByRef);
        final List branchData = branchSource.getGroupChildren(branch);
        // Children from the map come before the provider's group children.
        final List children = CollectionSorter.concat(new List[]{data, branchData});
        // A child listed twice, or listed once each in the settings and by the provider, stops the
        // rebuild with an exception naming where it came from.
        final Set test = new HashSet(children.size());
        for (final NodeItem child : (List<NodeItem>)children) {
          if (test.contains(child)) {
            // The two flags record whether the duplicate is in the map's list and in the
            // provider's list, for the message.
            final boolean inData = data.contains(child);
            final boolean inData1 = branchData.contains(child);
            if (child == null)
              throw new ObjectIdException("Contains duplicate null node " + inData + " " + inData1 + " " + branch.getClass().getName());
            else
              throw new ObjectIdException("Contains duplicate node " + inData + " " + inData1 + " " + child.getClass().getName() + " " + branchSource.getClass().getName() + " " + branch.getClass().getName());
          }
          else {
            test.add(child);
          }
        }
        branchNode.setChildren(children);
        // Only merge statuses directly under a branch are gathered, so deeper ones get no children
        // filled.
        mergeStatusNodes.addAll(ItemTreeNode.childrenOfType(branchNode, MergeStatus.class));
      }
      // fill merge status nodes
      for (final ItemTreeNode mergeStatusNode : (Set<ItemTreeNode>)mergeStatusNodes) {
        final MergeStatus ms = (MergeStatus)mergeStatusNode.getItem();
        // Each gathered merge status gets its children from the provider, replacing any it had.
        mergeStatusNode.setChildren(branchSource.getChildren(ms));
      }
    }
    finally {
      treeTable.endUpdate();
    }

    // The selection as the view reports it after the rebuild.
    final List newNodes = treeTable.getNodes();
    for (final ItemTreeNode node : (List<ItemTreeNode>)newNodes) {
      final NodeItem item = node.getItem();
      // Selected merge status items are added next to the old labels in this set.
      if (item instanceof MergeStatus) oldSelection.add(item);
    }

    final List allNodes = this.getAllNodes();
    // For old nodes root, m1, b1 and new nodes root, m1, b1, m2, added is m2 and deleted is empty.
    final Set added = new HashSet(allNodes);
    added.removeAll(oldNodes);
    final Set deleted = new HashSet(oldNodes);
    deleted.removeAll(allNodes);
    // Starts as the current selection; every later step adds to it only while it is empty, so a
    // selection the view kept is never changed.
    final Set selectedChildren = new HashSet(newNodes);

    // heuristic: select the replacement of a previously selected node
    final ItemTreeNode newDefault = (ItemTreeNode)CollectionSorter.first(oldSelectedNodes);
    final ItemTreeNode oldDefaultNew = this.findFirstBranch(deleted);
    final ItemTreeNode newDefaultNew = this.findFirstBranch(added);
    // Exact replacement case only: nothing selected now, two nodes removed, three added, the old
    // selected node among the removed ones, and the best new merge status has a different label
    // from the best removed one.
    if (
      newNodes.isEmpty()
      && newDefault != null
      && oldDefaultNew != null
      && newDefaultNew != null
      && oldDefaultNew != newDefault
      && deleted.size() == 2
      && added.size() == 3
      && deleted.contains(newDefault)
      && !ObjectUtil.equal(((MergeStatus)oldDefaultNew.getItem()).getLabel(), ((MergeStatus)newDefaultNew.getItem()).getLabel())
    ) {
      selectedChildren.add(newDefaultNew);
    }
    // restore the selection by label
    if (selectedChildren.isEmpty() && oldSelection.size() > 0) {
      for (final ItemTreeNode node : (Set<ItemTreeNode>)mergeStatusNodes) {
        final MergeStatus mergeStatus = (MergeStatus)node.getItem();
        if (oldSelection.contains(mergeStatus.getLabel())) selectedChildren.add(node);
      }
    }
    // keep a single replaced node selected
    if (selectedChildren.isEmpty() && added.size() == 1 && deleted.size() == 1) {
      if (ObjectUtil.equalElements(added, oldSelectedNodes)) selectedChildren.addAll(added);
    }
    // initially select the first merge status
    final ItemTreeNode newNode = this.findFirstBranch(mergeStatusNodes);
    // Selecting the first merge status happens only without a change source and only before the
    // first settings were applied.
    if (selectedChildren.isEmpty() && this.changeSource == null && this.initialSelectionPending && newNode != null) {
      selectedChildren.add(newNode);
    }
    // expand the branch chosen by the provider
    final Set expand = new HashSet();
    // The provider chooses a branch to expand only once per settings load; the flag is set again
    // when settings become null.
    if (settings != null && initialSelectionPending) {
      initialSelectionPending = false;
      // Maps each top-level branch item to its node, so the provider picks by item and the node
      // can be looked up again.
      final Map branchMap = new HashMap(changedBranched.size());

      for (final ItemTreeNode changedBranch : (Set<ItemTreeNode>)changedBranched) {
        branchMap.put(changedBranch.getItem(), changedBranch);
      }

      // A null answer, or a branch not found among the top-level ones, means nothing is expanded
      // here.
      final Branch branch = branchSource.selectGroup(branchMap.keySet());
      if (branch != null) {
        final ItemTreeNode branchNode = (ItemTreeNode)branchMap.get(branch);
        if (branchNode != null) expand.add(branchNode);
      }
    }
    // update selected
    final Set selected = new HashSet(selectedChildren);
    // A first merge status is also added here when its label differs from the old default; this
    // set drives expansion only.
    if (newNode != null) {
      // select the first merge status unless it has the same label as before
      final MergeStatus ms = oldDefault != null ? (MergeStatus)oldDefault.getItem() : null;
      // If the old best and the new first merge status share label L, nothing is added; a
      // different label, or no old best, adds the new one.
      if (ms == null || !ObjectUtil.equal(((MergeStatus)newNode.getItem()).getLabel(), ms.getLabel())) {
        selected.add(newNode);
      }
    }
    // A single new merge status under a branch is marked in the change source and its branch
    // expanded.
    if (this.changeSource != null && added.size() == 1 && deleted.isEmpty()) {
      final ItemTreeNode addedChild = (ItemTreeNode)added.iterator().next();
      final ItemTreeNode addedParent = (ItemTreeNode)addedChild.getParent();
      if (addedChild.getItem() instanceof MergeStatus && addedParent != null && addedParent.getItem() instanceof Branch) {
        final MergeStatus mergeStatus = (MergeStatus)addedChild.getItem();
        final Branch branch = (Branch)addedParent.getItem();
        if (!changeSource.isRoot(mergeStatus) && branchSource.isBranchesGroup(branch)) {
          // mark a single newly added merge status
          final ActionEvent change = new ActionEvent();
          change.setFileFlag(mergeStatus, true);
          // The flag goes to the change source in one ActionEvent; the node joins only the
          // expansion set, not the selection.
          changeSource.applyChanges(change);
          selected.add(addedChild);
        }
      }
    }
    // Only parents that are Branch nodes are expanded; a merge status directly under the root adds
    // nothing.
    for (final ItemTreeNode newChild : (Set<ItemTreeNode>)selected) {
      if (!(newChild.getItem() instanceof MergeStatus)) continue;
      final ItemTreeNode parent = (ItemTreeNode)newChild.getParent();
      if (parent != null && parent.getItem() instanceof Branch) expand.add(parent);
    }
    // update
    if (settings != null) {
      for (final ItemTreeNode node : (Set<ItemTreeNode>)expand) {
        treeTable.setExpanded(node, true);
      }
      if (selectedChildren.size() > 0) {
        // Runs after all expansions, and only when some selection was found or kept.
        treeTable.select(selectedChildren);
      }
    }
    else {
      initialSelectionPending = true;
    }
  }

  /**
   * Returns the enabled merge status node that sorts first by the provider's comparator, or the
   * first enabled one found when there is no comparator, or null.
   */
  private ItemTreeNode findFirstBranch(final java.util.Collection nodes) {
    final Comparator modelComparator = this.branchSource.getComparator();
    ItemTreeNode best = null;

    // With a comparator by label and enabled items c, a, b in that order, best moves from c to a
    // and then stays on a.
    for (final ItemTreeNode node : (Collection<ItemTreeNode>)nodes) {
      final NodeItem item = node.getItem();
      if (!(item instanceof MergeStatus)) continue;
      final MergeStatus branch = (MergeStatus)item;
      // Disabled merge statuses are never chosen; if none are enabled, null is returned.
      if (!branch.isEnabled()) continue;
      if (modelComparator == null) {
        best = node;
        break;
      }
      // Ties keep the earlier node, because only a strictly smaller item replaces the current
      // best.
      if (best != null && modelComparator.compare((MergeStatus)best.getItem(), branch) <= 0) continue;
      best = node;
    }
    return best;
  }

}
