/*
 * Static helper with no instances that registers a listener for SWT.Selection events directly on
 * the view's underlying Tree widget.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Wires handlers to a tree view's widget.
 */
final class TreeViewSupport {
  private TreeViewSupport() {
  }

  /**
   * Calls the handler on each selection change of the view's tree.
   */
  static void install(@NotNull TreeView view, @NotNull Listener handler) {
    view.getTree().addListener(SWT.Selection, handler);
  }
}
