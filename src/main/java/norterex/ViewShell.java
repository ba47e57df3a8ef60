/*
 * Supplies one view node's selection location and selected text to the SelectionMenuProvider base,
 * keeping the owning panel alongside.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class ViewShell extends SelectionMenuProvider {

  final ViewNode      node;
  final RepositoryPanel owner;

  ViewShell(RepositoryPanel owner, Display display, ViewNode node) {
    super(display);

    this.owner = owner;
    this.node = node;
  }

  @Override
  protected Point getSelectionLocation() {
    return this.node.getSelectionLocation();
  }

  @Override
  protected String getSelectedText() {
    return this.node.getSelectedText();
  }
}
