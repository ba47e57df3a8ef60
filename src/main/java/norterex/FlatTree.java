/*
 * Factory for bordered, scrollable TreeView widgets. Each tree gets its preferred size set, and
 * the caller still has to set the root and call init. createFlat also adds optional check boxes,
 * labels produced by an ExecuteActionHandler, and an activation listener.
 */
package norterex;

import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.StyledTextHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the bordered trees of panels and dialogs, of a given preferred size, with single or
 * multiple selection. The caller sets the root and calls {@link TreeView#init()}.
 */
final class FlatTree {

  private FlatTree() {
  }

  /**
   * A tree of item models; each shows the model's own image and text, as the renderer draws them.
   */
  @NotNull
  static TreeView create(@NotNull Composite parent, boolean multiSelection, @NotNull Point size, @NotNull PullRequestIconRenderer renderer) {
    return createTree(parent, multiSelection ? SWT.MULTI : SWT.SINGLE, size);
  }

  /**
   * A tree of nodes whose items the handler writes: each node's text, and its details when a node
   * is activated (double-click or Enter).
   */
  @NotNull
  static TreeView createFlat(@NotNull Composite parent, boolean multiSelection, @NotNull Point size, @NotNull final ExecuteActionHandler handler) {
    // SWT.CHECK is added only when the handler has a component, and the same test decides whether
    // that component supplies the check states.
    final TreeView view = createTree(parent, (multiSelection ? SWT.MULTI : SWT.SINGLE) | (handler.getComponent() != null ? SWT.CHECK : SWT.NONE), size);
    if (handler.getComponent() != null) {   // the rows that the graph shows are checked
      view.setChecks(handler.getComponent());
    }
    // The cell's text is what the item writes; the handler draws in no particular column.
    view.setLabels(node -> {
      final MarkdownBuffer text = new MarkdownBuffer();
      // Each label is built by having the handler write into a new buffer, with a null column, and
      // then taking the buffer's text.
      handler.executeActionWith((TreeNode)node, null, text);
      return text.getText();
    });
    view.getTree().addListener(SWT.DefaultSelection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Activation events whose item is not a TreeItem, or whose node is not a TreeNode, are
        // ignored.
        final Object node = event.item instanceof TreeItem ? view.getNode((TreeItem)event.item) : null;
        if (node instanceof TreeNode) {
          // Output written during activation goes into a new buffer that is then discarded.
          handler.executeAction((TreeNode)node, new MarkdownBuffer());
        }
      }
    });
    return view;
  }

  @NotNull
  private static TreeView createTree(@NotNull Composite parent, int selection, @NotNull Point size) {
    // Every tree gets a border and both scroll bars, together with the requested selection style.
    final TreeView view = new TreeView(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | selection);
    StyledTextHelper.setPreferredSize(view.getControl(), size);
    return view;
  }
}
