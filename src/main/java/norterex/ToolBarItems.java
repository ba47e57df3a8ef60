/*
 * Wraps an SWT ToolBar and applies a single showText setting to every button it creates through
 * MenuItemFactory. fill is the way to rebuild the bar: it disposes all current items and then lets
 * a contributor add new ones, in the order the contributor adds them.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The items of an SWT tool bar, into which a tool bar layout or a contributor puts its actions as
 * buttons, with or without their text beside the icon.
 */
public final class ToolBarItems {
  @NotNull
  private final ToolBar toolBar;
  /**
   * Fixed at construction, so changing whether text is shown needs a new ToolBarItems and a
   * refill.
   */
  private final boolean showText;

  public ToolBarItems(@NotNull ToolBar toolBar, boolean showText) {
    this.toolBar = toolBar;
    this.showText = showText;
  }

  /**
   * Adds a button for the action at the end of the tool bar.
   */
  public void add(@NotNull ActionItem action) {
    MenuItemFactory.create(action, showText, toolBar);
  }

  public void addSeparator() {
    new ToolItem(toolBar, SWT.SEPARATOR);
  }

  public boolean isEmpty() {
    // Separators count as items, so a bar holding only a separator is not empty.
    return toolBar.getItemCount() == 0;
  }

  /**
   * Removes all items of the tool bar.
   */
  public void clear() {
    for (ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
  }

  /**
   * Replaces the items of the tool bar with those the contributor adds.
   */
  public void fill(@NotNull ToolBarContributor contributor) {
    // Clearing first means the contributor always starts from an empty bar.
    clear();
    contributor.contribute(this);
  }
}
