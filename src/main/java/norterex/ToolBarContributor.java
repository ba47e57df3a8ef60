/*
 * Called by ToolBarItems.fill after the bar is cleared, so each call adds its whole set of items
 * again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts its own items into a tool bar, such as a button that is shown only in some states.
 */
public interface ToolBarContributor {
  void contribute(@NotNull ToolBarItems items);
}
