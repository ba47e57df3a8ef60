/*
 * Wraps an SWT Tree and recreates all of its items from a node graph whenever the root, the root's
 * visibility or the nodes change. Children and parents come from TreeNode or BaseItemModel; any
 * other object shows as a leaf. A rebuild reads the selection and expansion from the old items,
 * clears them, recreates the items recursively and applies both again, matching nodes by equality.
 * Rebuilds are dropped while updateDepth is above zero and postponed while a drag or drop is
 * active. The context menu, the checkboxes and the default-selection listeners are wired onto the
 * Tree itself.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.CheckState;
import com.miratra.core.gui.CheckStateModel;
import com.miratra.core.gui.ItemListener;
import com.miratra.core.gui.MarkdownWriter;

/**
 * An SWT tree that shows a node hierarchy (TreeNode or BaseItemModel nodes). Changes to the nodes
 * are made between beginUpdate and endUpdate; the last endUpdate rebuilds the items, keeping the
 * expanded and selected nodes.
 */
class TreeView {
  @NotNull
  private final Tree tree;
  /**
   * A null root shows no items at all.
   */
  @Nullable
  private Object root;
  /**
   * When false, the root's children form the top level and the root itself gets no item.
   */
  private boolean rootVisible;
  /**
   * Nesting count of beginUpdate calls; only the outermost endUpdate rebuilds and turns redraw
   * back on.
   */
  private int updateDepth;
  private boolean dragActive;
  private boolean dropActive;
  /**
   * Set when a rebuild was skipped during a drag or drop, so that it runs once both flags are
   * clear.
   */
  private boolean rebuildPending;
  /**
   * Nodes whose items are to be open; matched with equals and hashCode, updated from the items on
   * each rebuild, and cleared as a whole only by setRoot.
   */
  private final Set<Object> expanded = new HashSet<Object>();
  /**
   * Actions for the context menu: init builds the menu from them, and addItem appends later ones.
   */
  private final List<ActionItem> items = new ArrayList<ActionItem>();
  @Nullable
  private java.util.function.Function<Object, String> labels;
  @Nullable
  private CheckStateModel checks;
  /**
   * Item data key that marks whether the item's node has a check state other than NONE, which
   * decides whether a click on its checkbox toggles the model.
   */
  private static final String CHECKABLE = "checkable";

  TreeView(@NotNull Composite parent, int style) {
    this.tree = new Tree(parent, style);
  }

  /**
   * Builds the context menu from the added items and shows the current root.
   */
  public void init() {
    // Any earlier menu is replaced; the items appear in the order they were added.
    final Menu menu = new Menu(tree);
    for (final ActionItem item : items) {
      addMenuItem(menu, item);
    }
    tree.setMenu(menu);
    rebuild();
  }

  private static void addMenuItem(@NotNull Menu menu, @NotNull final ActionItem item) {
    final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
    // A null text shows as an empty label.
    menuItem.setText(item.getText() != null ? item.getText() : "");
    menuItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        item.execute();
      }
    });
  }

  /**
   * Adds an action to the tree's context menu.
   */
  public void addItem(@NotNull ActionItem item) {
    items.add(item);
    // Until init or addAction sets a menu, the item is only stored, and init adds it later.
    final Menu menu = tree.getMenu();
    if (menu != null) {
      addMenuItem(menu, item);
    }
  }

  /**
   * Replaces the tree's context menu.
   */
  public void addAction(@NotNull Menu menu) {
    // Items added afterwards with addItem go into this menu, but a later init replaces it with a
    // fresh one.
    tree.setMenu(menu);
  }

  /**
   * Sets the default action, which a double click or Enter on an item runs.
   */
  public void addAction(@NotNull final Executable action) {
    // Each call adds another listener, so several actions all run on one activation.
    tree.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        action.execute();
      }
    });
  }

  /**
   * Tells the listener the link targets of an item's label when the item is activated (double
   * click or Enter): the tree shows labels as plain text, so activating an item follows its links,
   * such as a job's cancel link.
   */
  public void addListener(@NotNull final ItemListener listener) {
    tree.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // Events without a TreeItem, and items whose node is not a BaseItemModel, are ignored.
        final Object node = e.item instanceof TreeItem ? e.item.getData() : null;
        if (!(node instanceof BaseItemModel)) {
          return;
        }
        final List<String> links = new ArrayList<String>();
        ((BaseItemModel)node).renderTo(new MarkdownWriter() {
          @Override
          protected void writeRun(@NotNull String text, @Nullable String link, @NotNull Style style) {
            if (link != null) {
              links.add(link);
            }
          }
        });
        // Every link is reported, so a label with two links calls the listener twice.
        for (final String link : links) {
          listener.onChange(link);
        }
      }
    });
  }

  @NotNull
  public Control getControl() {
    return tree;
  }

  @NotNull
  public Tree getTree() {
    return tree;
  }

  public boolean isDisposed() {
    return tree.isDisposed();
  }

  public void setEnabled(boolean enabled) {
    tree.setEnabled(enabled);
  }

  public void setHeaderVisible(boolean visible) {
    if (!tree.isDisposed()) {
      tree.setHeaderVisible(visible);
    }
  }

  @Nullable
  public Object getRoot() {
    return root;
  }

  /**
   * Gives each node's text; without it a node shows as its string.
   */
  public void setLabels(@NotNull java.util.function.Function<Object, String> labels) {
    this.labels = labels;
  }

  /**
   * Shows the model's check state in the items' checkboxes (a tree made with SWT.CHECK); a click on
   * a checkable node's checkbox toggles it in the model.
   */
  public void setChecks(@NotNull final CheckStateModel checks) {
    this.checks = checks;
    tree.addListener(SWT.Selection, event -> {
      // Only checkbox clicks are handled here; a plain selection carries a different detail.
      if (event.detail == SWT.CHECK) {
        // Non-checkable items leave the model unchanged, and the reset below shows their model
        // state again, so a click on them has no lasting effect.
        if (Boolean.TRUE.equals(event.item.getData(CHECKABLE))) {
          checks.toggle(event.item.getData());
        }
        if (!event.item.isDisposed()) {   // the model's state, where the toggle rebuilt no items
          showCheckState((TreeItem)event.item);
        }
      }
    });
  }

  private void showCheckState(@NotNull TreeItem item) {
    CheckState state;
    try {
      state = checks.getCheckState(item.getData());
    }
    catch (ConfigurationException e) {   // a group or ref that the graph's roots have no key for (the reviews')
      state = CheckState.NONE;
    }
    // NONE gives an unchecked, ungrayed item that a click does not toggle; INDETERMINATE gives a
    // checked and grayed one; CHECKED gives a checked one that is not grayed.
    item.setData(CHECKABLE, state != CheckState.NONE);
    item.setChecked(state == CheckState.CHECKED || state == CheckState.INDETERMINATE);
    item.setGrayed(state == CheckState.INDETERMINATE);
  }

  public void setRoot(@Nullable Object root) {
    this.root = root;
    // After clearing, rebuild reads expansion back from the old items, so only nodes that were
    // open on screen stay expanded.
    expanded.clear();
    rebuild();
  }

  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
    rebuild();
  }

  /**
   * Whether an update of the nodes is running.
   */
  public boolean isBusy() {
    return updateDepth > 0;
  }

  public void beginUpdate() {
    // The post-increment compares the old depth, so only the first nesting level turns redraw off.
    if (updateDepth++ == 0 && !tree.isDisposed()) {
      tree.setRedraw(false);
    }
  }

  public void endUpdate() {
    // With two beginUpdate calls, the first endUpdate brings the depth to 1 and does nothing; the
    // second brings it to 0 and rebuilds.
    if (--updateDepth == 0 && !tree.isDisposed()) {
      // The depth is already zero here, so rebuild does not bail out; it runs before redraw is
      // turned on, so the tree repaints once, with the final items.
      rebuild();
      tree.setRedraw(true);
    }
  }

  /**
   * A drag starts from the tree: from now on the items stay as they are, so the dragged selection
   * and the items under the mouse keep standing, until the drag is confirmed or ended.
   */
  public void beginDragOperation() {
    setDragActive(true);
  }

  /**
   * While a drag from this tree or a drop onto it is active, changes to the nodes do not recreate
   * the items (drag and drop events refer to them); the last change is shown once both have ended.
   */
  public void setDragActive(boolean active) {
    dragActive = active;
    // Clearing the flag runs a rebuild that was held back, if the other flag is clear too.
    rebuildIfPending();
  }

  public void setDropActive(boolean active) {
    dropActive = active;
    rebuildIfPending();
  }

  private void rebuildIfPending() {
    if (rebuildPending && !dragActive && !dropActive) {
      rebuildPending = false;
      rebuild();
    }
  }

  /**
   * The selected nodes, in tree order; none once the tree is disposed (its window is closing).
   */
  @NotNull
  public List getNodes() {
    final List nodes = new ArrayList();
    for (final TreeItem item : tree.isDisposed() ? new TreeItem[0] : tree.getSelection()) {
      nodes.add(item.getData());
    }
    return nodes;
  }

  public void select(@NotNull Object node) {
    select(Collections.singleton(node));
  }

  public void select(@NotNull Set nodes) {
    if (tree.isDisposed()) {
      return;
    }
    final List<TreeItem> selection = new ArrayList<TreeItem>();
    // Items are matched through the whole hierarchy, collapsed ones included; nodes that have no
    // item are left unselected.
    collect(tree.getItems(), nodes, selection);
    tree.setSelection(selection.toArray(new TreeItem[selection.size()]));
  }

  /**
   * Expands the node's ancestors and scrolls the node into view.
   */
  public void reveal(@NotNull Object node) {
    // Every ancestor up to the top, found through TreeNode.getParent or by a search from root, is
    // marked expanded, and the rebuild then shows them open.
    for (Object parent = parentOf(node); parent != null; parent = parentOf(parent)) {
      expanded.add(parent);
    }
    rebuild();
    // If the rebuild was held back by an update or a drag, the node may have no item yet, and
    // nothing is scrolled.
    final TreeItem item = findItem(node);
    if (item != null) {
      tree.showItem(item);
    }
  }

  public void setExpanded(@NotNull Object node, boolean expand) {
    if (expand) {
      expanded.add(node);
    } else {
      expanded.remove(node);
    }
    // The item is changed directly, with no rebuild; the entry in expanded keeps the state for the
    // next rebuild.
    final TreeItem item = findItem(node);
    if (item != null) {
      item.setExpanded(expand);
    }
  }

  public void addDragSupport(int operations, @NotNull Transfer[] types, @NotNull DragSourceListener listener) {
    final DragSource source = new DragSource(tree, operations);
    source.setTransfer(types);
    source.addDragListener(listener);
  }

  public void addDropSupport(int operations, @NotNull Transfer[] types, @NotNull DropTargetListener listener) {
    final DropTarget target = new DropTarget(tree, operations);
    target.setTransfer(types);
    target.addDropListener(listener);
  }

  /**
   * The node shown by the given item.
   */
  @Nullable
  public Object getNode(@NotNull TreeItem item) {
    return item.getData();
  }

  @Nullable
  private TreeItem findItem(@NotNull Object node) {
    if (tree.isDisposed()) {
      return null;
    }
    final List<TreeItem> found = new ArrayList<TreeItem>();
    collect(tree.getItems(), Collections.singleton(node), found);
    return found.isEmpty() ? null : found.get(0);
  }

  private static void collect(@NotNull TreeItem[] items, @NotNull Collection nodes, @NotNull List<TreeItem> into) {
    for (final TreeItem item : items) {
      // contains compares with equals, so an equal but distinct node also matches; the search goes
      // on into the children after a match, and findItem takes the first match in depth-first
      // order.
      if (nodes.contains(item.getData())) {
        into.add(item);
      }
      collect(item.getItems(), nodes, into);
    }
  }

  /**
   * Recreates the items from the root, keeping the expanded and selected nodes.
   */
  private void rebuild() {
    // Inside beginUpdate and endUpdate the rebuild is dropped, not queued; the last endUpdate runs
    // it.
    if (tree.isDisposed() || updateDepth > 0) {
      return;
    }
    // Drag and drop events refer to the current items, so the rebuild is postponed and flagged
    // instead.
    if (dragActive || dropActive) {
      rebuildPending = true;
      return;
    }
    // Selection and expansion are read from the old items before removeAll destroys them.
    final Set selected = new HashSet(getNodes());
    for (final TreeItem item : tree.getItems()) {
      rememberExpanded(item);
    }
    tree.removeAll();
    if (root != null) {
      if (rootVisible) {
        createItem(new TreeItem(tree, SWT.NONE), root);
      } else {
        for (final Object child : childrenOf(root)) {
          createItem(new TreeItem(tree, SWT.NONE), child);
        }
      }
    }
    if (!selected.isEmpty()) {
      // Nodes still present in the new graph are selected again, matched by equality.
      select(selected);
    }
  }

  private void rememberExpanded(@NotNull TreeItem item) {
    // Each item on screen overwrites its node's entry, and collapsed ones are removed; nodes
    // without an item keep their entry.
    if (item.getExpanded()) {
      expanded.add(item.getData());
    } else {
      expanded.remove(item.getData());
    }
    for (final TreeItem child : item.getItems()) {
      rememberExpanded(child);
    }
  }

  private void createItem(@NotNull TreeItem item, @NotNull Object node) {
    // The data goes first because showCheckState reads the node from the item.
    item.setData(node);
    if (checks != null) {
      showCheckState(item);
    }
    item.setText(labels != null ? labels.apply(node) : String.valueOf(node));
    if (node instanceof BaseItemModel && ((BaseItemModel)node).getImage() != null) {
      item.setImage(((BaseItemModel)node).getImage());
    }
    for (final Object child : childrenOf(node)) {
      createItem(new TreeItem(item, SWT.NONE), child);
    }
    // Expansion is set after the children are created, so the item already has children when it is
    // opened.
    if (expanded.contains(node)) {
      item.setExpanded(true);
    }
  }

  @NotNull
  private static List childrenOf(@NotNull Object node) {
    // TreeNode is checked first, so an object that is both takes TreeNode's children.
    if (node instanceof TreeNode) {
      return ((TreeNode)node).getChildren();
    }
    if (node instanceof BaseItemModel) {
      return ((BaseItemModel)node).getChildren();
    }
    return Collections.emptyList();
  }

  @Nullable
  private Object parentOf(@NotNull Object node) {
    if (node instanceof TreeNode) {
      return ((TreeNode)node).getParent();
    }
    // Other nodes have no parent link, so a depth-first search from root finds the parent; it
    // gives null for the root itself or a node outside the graph.
    return root != null ? findParent(root, node) : null;
  }

  @Nullable
  private static Object findParent(@NotNull Object from, @NotNull Object node) {
    for (final Object child : childrenOf(from)) {
      // The match here is by identity, not equals, unlike the item lookups.
      if (child == node) {
        return from;
      }
      final Object parent = findParent(child, node);
      if (parent != null) {
        return parent;
      }
    }
    return null;
  }
}
