package norterex;

import com.miratra.core.gui.MenuBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * The tool bar layout entry of a window's menus: the key of the action that customizes the tool
 * bar, and its menu item.
 */
public final class ActionBarLayout {
  public static final ActionKey CUSTOMIZE = ActionKey.of("customizeToolBar");

  private ActionBarLayout() {
  }

  /** Adds the customize item to the menu and registers its text in the window's registry. */
  public static void addMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    menu.add(CUSTOMIZE);
    registry.register(CUSTOMIZE, Messages.toDialogLabel("Customize"), "Customize the accelerators and the toolbar.");
  }
}
