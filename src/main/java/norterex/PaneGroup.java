/*
 * Describes a pane layout as a tree and builds it as nested SashForms. Children keep their add
 * order and are either Entry objects or nested groups, PaneStack included. build walks them
 * depth-first, making a slot composite for each pane and a SashForm for each group, flipping the
 * orientation at each level, and puts every slot into one map by id. Weights are summed from the
 * tree first, and a group that holds a fill pane gets a resize listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of named panes and nested groups, laid out side by side along one axis. The root group
 * stacks its children vertically; each nested group turns the axis. Each pane has a weight across
 * the width and one across the height: along the group's axis the children share the space by
 * their weights, and a nested group weighs the sum of its children along its axis and their
 * largest weight across it.
 */
public class PaneGroup {

  /**
   * One named pane of a group.
   */
  public static final class Entry {
    @NotNull
    private final String id;
    private final int widthWeight;
    private final int heightWeight;
    private final boolean visible;
    /**
     * These two flags can change after creation, unlike the id, weights and visibility, which are
     * fixed when addPane makes the entry.
     */
    private boolean fill;
    private boolean selected;

    Entry(@NotNull String id, int widthWeight, int heightWeight, boolean visible) {
      this.id = id;
      this.widthWeight = widthWeight;
      this.heightWeight = heightWeight;
      this.visible = visible;
    }

    @NotNull
    public String getId() {
      return id;
    }

    /**
     * A fill pane takes all the space gained or lost when its group is resized; the other panes
     * of the group keep their size.
     */
    public void setFill(boolean fill) {
      this.fill = fill;
    }

    /**
     * The selected pane of a tabbed view takes the focus when the view's state is restored.
     */
    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isSelected() {
      return selected;
    }
  }

  /**
   * Holds only Entry and PaneGroup objects; build and findPane cast anything that is not an Entry
   * to PaneGroup.
   */
  private final List<Object> children = new ArrayList<>();

  public void addPane(@NotNull String id, int widthWeight, int heightWeight, boolean visible) {
    children.add(new Entry(id, widthWeight, heightWeight, visible));
  }

  public void addGroup(@NotNull PaneGroup group) {
    children.add(group);
  }

  /**
   * Adds panes that share one place, shown one at a time.
   */
  public void addStack(@NotNull PaneStack stack) {
    children.add(stack);
  }

  @Nullable
  Entry findPane(@NotNull String id) {
    // Searches depth-first in add order. With a duplicate id the first pane found wins here, while
    // build's map keeps the last slot put under that id.
    for (Object child : children) {
      if (child instanceof Entry) {
        if (((Entry) child).id.equals(id)) {
          return (Entry) child;
        }
      } else {
        final Entry entry = ((PaneGroup) child).findPane(id);
        if (entry != null) {
          return entry;
        }
      }
    }
    return null;
  }

  /**
   * Builds the layout in parent, this group being its root, and returns the place of each pane by
   * the pane's id.
   */
  @NotNull
  public Map<String, Composite> createSlots(@NotNull Composite parent) {
    final Map<String, Composite> slots = new HashMap<>();
    build(parent, true, slots);
    return slots;
  }

  /**
   * Builds the group in parent and puts the place of each pane into slots, by the pane's id.
   */
  @NotNull
  protected Control build(@NotNull Composite parent, boolean vertical, @NotNull Map<String, Composite> slots) {
    final SashForm sash = new SashForm(parent, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
    final int[] weights = new int[children.size()];
    Entry fill = null;
    for (int i = 0; i < children.size(); i++) {
      final Object child = children.get(i);
      // Zero or negative weights become 1, so every child keeps a share of the group.
      weights[i] = Math.max(1, getWeight(child, vertical));
      if (child instanceof Entry) {
        final Entry entry = (Entry) child;
        final Composite slot = new Composite(sash, SWT.NONE);
        slot.setLayout(new FillLayout());
        slot.setVisible(entry.visible);
        // The entry is stored on its slot so the resize listener can pick out the fill pane by
        // identity.
        slot.setData(entry);
        slots.put(entry.id, slot);
        if (entry.fill) {
          fill = entry;
        }
      } else {
        ((PaneGroup) child).build(sash, !vertical, slots);
      }
    }
    if (weights.length > 0) {
      sash.setWeights(weights);
    }
    // Only the last fill entry among the direct panes is kept; fill panes in nested groups are
    // handled by their own group's build.
    if (fill != null) {
      keepSizesExceptFill(sash, fill, vertical);
    }
    return sash;
  }

  /**
   * The weight of a child along the given axis; a nested group runs along the other axis than
   * its parent.
   */
  private static int getWeight(@NotNull Object child, boolean vertical) {
    if (child instanceof Entry) {
      return vertical ? ((Entry) child).heightWeight : ((Entry) child).widthWeight;
    }
    // Example: a vertical root holds a group with panes a (height 2, width 3) and b (height 4,
    // width 1). That group's height weight is max(2, 4) = 4, and inside it a and b split the width
    // 3 to 1.
    return ((PaneGroup) child).getWeight(vertical, !vertical);
  }

  private int getWeight(boolean vertical, boolean groupVertical) {
    int weight = 0;
    for (Object child : children) {
      final int childWeight = child instanceof Entry ? getWeight(child, vertical)
          : ((PaneGroup) child).getWeight(vertical, !groupVertical);
      // Along the group's own axis the children's weights add up; across it only the largest child
      // counts.
      weight = vertical == groupVertical ? weight + childWeight : Math.max(weight, childWeight);
    }
    return weight;
  }

  /**
   * On each resize, gives the change in size to the fill pane only; while a pane is maximized the
   * others have no size, and the weights stay as they were for the restore.
   */
  private static void keepSizesExceptFill(@NotNull SashForm sash, @NotNull Entry fill, boolean vertical) {
    // A one-element array lets the listener keep the previous size between events; -1 marks that
    // no size has been seen yet.
    final int[] lastSize = {-1};
    sash.addListener(SWT.Resize, event -> {
      final int size = vertical ? sash.getClientArea().height : sash.getClientArea().width;
      final int previous = lastSize[0];
      lastSize[0] = size;
      // The first resize only records the size, and zero sizes are skipped as well.
      if (previous <= 0 || size <= 0 || sash.getMaximizedControl() != null) {
        return;
      }
      final List<Control> panes = new ArrayList<>();
      for (Control control : sash.getChildren()) {
        // SashForm keeps its dividers among its children, but only the panes must line up with the
        // weights.
        if (!(control instanceof Sash)) {
          panes.add(control);
        }
      }
      final int[] sizes = new int[panes.size()];
      int fillIndex = -1;
      for (int i = 0; i < sizes.length; i++) {
        final Control pane = panes.get(i);
        sizes[i] = Math.max(1, vertical ? pane.getSize().y : pane.getSize().x);
        if (pane.getData() == fill) {
          fillIndex = i;
        }
      }
      if (fillIndex >= 0) {
        // The current pixel sizes become the new weights, with the whole change going to the fill
        // pane. Example: panes of 100 and 300 with the fill second, grown from 400 to 500, give
        // weights 100 and 400.
        sizes[fillIndex] = Math.max(1, sizes[fillIndex] + size - previous);
        sash.setWeights(sizes);
      }
    });
  }
}
