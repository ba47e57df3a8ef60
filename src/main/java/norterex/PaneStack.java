/*
 * A PaneGroup that builds its panes into one StackLayout composite instead of a SashForm. As each
 * pane is added, its id and visibility are recorded in parallel lists, and a Show event on a slot
 * brings that slot to the top.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Panes that share one place of their group and are shown one at a time: at first the first
 * visible pane, later the pane that is last made visible.
 */
public class PaneStack extends PaneGroup {

  private final List<String> ids = new ArrayList<>();
  private final List<Boolean> visible = new ArrayList<>();

  @Override
  public void addPane(@NotNull String id, int widthWeight, int heightWeight, boolean visible) {
    // super also adds the Entry to the children, so findPane and the weight sums still see the
    // stacked panes. As a nested child, the stack weighs as much as its heaviest pane along the
    // parent's axis.
    super.addPane(id, widthWeight, heightWeight, visible);
    ids.add(id);
    this.visible.add(visible);
  }

  @NotNull
  @Override
  protected Control build(@NotNull Composite parent, boolean vertical, @NotNull Map<String, Composite> slots) {
    final Composite stack = new Composite(parent, SWT.NONE);
    final StackLayout layout = new StackLayout();
    stack.setLayout(layout);
    for (int i = 0; i < ids.size(); i++) {
      final Composite slot = new Composite(stack, SWT.NONE);
      slot.setLayout(new FillLayout());
      slot.setData(findPane(ids.get(i)));
      slots.put(ids.get(i), slot);
      // If no pane was added visible, no slot is on top until one of them is shown.
      if (layout.topControl == null && visible.get(i)) {
        layout.topControl = slot;
      }
      // Showing a hidden slot fires SWT.Show; the slot then becomes the top control and the stack
      // is laid out again.
      slot.addListener(SWT.Show, event -> {
        if (layout.topControl != slot) {
          layout.topControl = slot;
          stack.layout();
        }
      });
    }
    return stack;
  }
}
