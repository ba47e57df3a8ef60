package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * What a window hands to its panel so that the menu bar can be installed on it: the window fills
 * the named slots of its menus, such as "tools" and "windows", and gives the shell that carries the
 * bar.
 */
public interface MenuKit {

  /**
   * Adds the providers of the window's menu slots to the model.
   */
  void populateToolsMenu(@NotNull ToolsMenuModel model);

  /**
   * The shell on which the menu bar is installed.
   */
  @NotNull
  Shell getCommandContext();
}
