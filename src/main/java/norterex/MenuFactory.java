/*
 * Factory methods that each return a new, empty, labelled menu builder for the caller to fill.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of the annotate window's bar that stand between its File and Go To menus, as a compare
 * window has its Edit and View menus. The bar leaves out a menu that holds no entry.
 */
public final class MenuFactory {
  private MenuFactory() {
  }

  /**
   * The Edit menu; the caller adds the entries that act on the text selected in the window's views.
   */
  @NotNull
  public static MenuBuilder createToolsMenu(@NotNull ActionMap actions) {
    // Every call gives a separate builder, carrying only the Edit label.
    return new MenuBuilder(MenuLabels.editMenu());
  }

  /**
   * The View menu, for the entries of the window's views.
   */
  @NotNull
  public static MenuBuilder createHistoryMenu(@NotNull ActionMap actions) {
    // Built like the Edit menu, but labelled View.
    return new MenuBuilder(MenuLabels.viewMenu());
  }
}
