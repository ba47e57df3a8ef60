/*
 * Tree-viewer action that shows text about the selected node's log entry in a TextOutput window on
 * the Display given at construction. Subclasses produce that text in describe. A node is accepted
 * only when the base class accepts it and the node holds a value. The generic applyTo and
 * acceptsObject hooks cast their argument to TreeNode and delegate.
 */
package norterex;

import com.miratra.core.gui.TextOutput;
import org.eclipse.swt.widgets.Display;

abstract class AbstractDisplayAction extends TreeViewerBase {

  /**
   * Display
   */
  private final Display display;

  /**
   * Creates instance with passed <code>title</code> for passed <code>treeNode</code>.
   *
   * @param title
   * @param treeNode
   * @param display
   */
  public AbstractDisplayAction(String title, TreeNode treeNode, Display display) {
    super(treeNode);
    this.display = display;
    setText(title);
  }

  @Override
  protected boolean accepts(TreeNode selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The non-null value check matters because updateDisplay later casts that value to LogItem and
    // reads its log entry.
    return super.accepts(selection) && selection.getValue() != null;
  }

  protected void updateDisplay(TreeNode selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The node value is cast to LogItem, so a value of any other type throws ClassCastException
    // here.
    TextOutput.show(describe(((LogItem) Preconditions.checkNotNull(selection.getValue())).getLogEntry()), this.display);
  }

  protected abstract String describe(HgLogEntry logEntry);

  @Override
  protected void applyTo(Object obj) {
    updateDisplay((TreeNode) obj);
  }

  @Override
  protected boolean acceptsObject(Object obj) {
    return accepts((TreeNode) obj);
  }
}
