/*
 * Bridges the library's contributor interface to the program's own: populate checks availability,
 * lets the contributor add its items through a fresh builder, and then builds it.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * A contributor that adds its items to a view's context menu through a menu builder, and only
 * while it is available; shown at the top level of the menu, with no command that opened it.
 */
public interface MenuContributor extends com.miratra.core.gui.MenuContributor {

  /** Whether the contributor offers its items now. */
  boolean isAvailable();

  /**
   * Adds the items to the menu, at the given sub menu depth, for the command that opened it, or
   * null where the menu was opened by the mouse.
   */
  void addItems(int depth, Integer command, @NotNull Menu menu, @NotNull MenuBuilder menuBuilder);

  @Override
  default void populate(@NotNull Menu menu, Point location) {
    // An unavailable contributor leaves the menu exactly as it is.
    if (!isAvailable()) {
      return;
    }
    final MenuBuilder builder = new MenuBuilder(false, menu);
    addItems(0, null, menu, builder);
    // build runs only after every item has been added, at depth 0 and with no command.
    builder.build();
  }
}
