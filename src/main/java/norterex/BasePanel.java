/*
 * Collects a panel's parts in registration order under their keys; action items also go into one
 * ActionBarHelper that serves both as the panel's action list and as its menu. initialize asks
 * each registered action to update once the panel is built, and dispose disables them and forgets
 * the parts, so a later initialize finds nothing to update.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a panel: the parts it registers under fixed keys. An action is added to the panel's
 * action menu, which its menus and tool bars take their items from; a task is registered as the
 * action that runs it; other parts, such as the view, are kept under their key until the panel
 * is disposed.
 */
public abstract class BasePanel {
  private final ActionBarHelper actions = new ActionBarHelper();
  private final Map<ActionKey, Object> parts = new LinkedHashMap<ActionKey, Object>();

  /**
   * commandTable holds the texts of the keys that the menus show; the panel supplies the actions
   * that perform them. factory and resultHandler are shared with the subclass's menus and tasks.
   */
  protected BasePanel(@NotNull ActionMap commandTable, @NotNull ContextFactory factory, @NotNull ResultHandler resultHandler) {
  }

  /**
   * Registers the part under the key; an action is made to perform the key.
   */
  protected final void register(@NotNull ActionKey key, @NotNull Object part) {
    // Only ActionItem parts get the key and join the action bar; any other part is just stored.
    if (part instanceof ActionItem) {
      final ActionItem item = (ActionItem)part;
      item.setKey(key);
      actions.add(item);
    }
    // A second part under the same key replaces the first in the map.
    parts.put(key, part);
  }

  /**
   * Registers an action under the key that runs the task.
   */
  protected final void addTask(@NotNull ActionKey key, @NotNull final ChangeHandlerBase<?> task) {
    register(key, new ActionItem() {
      @Override
      protected void execute() {
        // The task is run anew each time the action executes.
        task.run();
      }
    });
  }

  /**
   * The actions of the panel by key.
   */
  @NotNull
  public final ActionBarHelper getPanel() {
    return actions;
  }

  /**
   * The actions of the panel, on which the menu bar is installed.
   */
  @NotNull
  public final ActionMenu getControl() {
    // Same object as getPanel, seen through its ActionMenu type.
    return actions;
  }

  /**
   * Lets the views of the registered actions ask their state again, once the panel is built.
   */
  public void initialize() {
    for (Object part : parts.values()) {
      if (part instanceof ActionItem) {
        ((ActionItem)part).update();
      }
    }
  }

  /**
   * Disables the registered actions, so that menus left over from the panel run nothing, and drops
   * the parts.
   */
  public void dispose() {
    for (Object part : parts.values()) {
      if (part instanceof ActionItem) {
        ((ActionItem)part).setEnabled(false);
      }
    }
    parts.clear();
  }
}
