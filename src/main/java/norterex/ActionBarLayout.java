/*
 * Builds the customize entry of a window's menus. createLayout returns an item whose dialog run
 * snapshots the helper's actions into a key set and accelerator bindings, opens the customize
 * dialog over them, and on confirmation pushes the bindings back onto every action through an
 * ActionDispatcher. addMenuItems puts the entry's key in a menu and registers its text.
 */
package norterex;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.GuiResources;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

/**
 * The tool bar layout entry of a window's menus: the key of the action that customizes the tool
 * bar, and its menu item.
 */
public final class ActionBarLayout {
  public static final ActionKey CUSTOMIZE = ActionKey.of("customizeToolBar");

  private ActionBarLayout() {
  }

  /**
   * The customize action of a window, as the other tool bars have theirs: it opens the customize
   * dialog on the window's commands and menus, at the tab it was closed on, with the accelerators
   * that the window's actions (those the helper holds) carry when it opens; confirming binds the
   * changed accelerators to those actions. The dialog keeps its size for the window.
   */
  @NotNull
  public static ActionItem createLayout(@NotNull ActionRegistry registry, @NotNull ToolBarBuilderFactory menus, @NotNull ActionRegistry commands,
                                        @NotNull ActionBarHelper helper, @NotNull GuiResources resources, @NotNull ActionContext context) {
    // Created once per item and captured by every dialog run, so the binder and window sizes carry
    // over between openings, while the bindings are rebuilt each time.
    final ToolBarBinder layout = new ToolBarBinder();
    final WindowSettings sizes = new WindowSettings();
    return new norterex.MenuBuilder(1) {
      @Override
      protected void runDialog(int[] selectedTab) {
        final Map<ActionKey, Accelerator> bindings = new HashMap<ActionKey, Accelerator>();
        // The linked set keeps the actions' order and drops repeated keys.
        final Set<ActionKey> keys = new LinkedHashSet<ActionKey>();
        for (final ActionItem action : helper.getActions()) {
          keys.add(action.getKey());
          // Only actions with an accelerator go into the map, so an action without one has no
          // binding and register leaves it as it is.
          if (action.getAccelerator() != null) {
            bindings.put(action.getKey(), action.getAccelerator());
          }
        }
        final ActionDispatcher dispatcher = new ActionDispatcher(bindings, helper.getActions());
        new AcceleratorCustomizeDialog(dispatcher, layout, registry, menus, keys, selectedTab, sizes, context).open(new AbstractAction() {
          @Override
          protected void execute() {
            // Every action is registered again, not just changed ones; dispatcher.register sets an
            // accelerator only where the map holds the action's key.
            for (final ActionItem action : helper.getActions()) {
              dispatcher.register(action);
            }
          }
        });
      }
    };
  }

  /** Adds the customize item to the menu and registers its text in the window's registry. */
  public static void addMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    menu.add(CUSTOMIZE);
    registry.register(CUSTOMIZE, Messages.toDialogLabel("Customize"), "Customize the accelerators and the toolbar.");
  }
}
