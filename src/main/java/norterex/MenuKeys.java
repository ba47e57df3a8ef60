/*
 * Wraps the panel's registered actions so that each one takes its text, description and
 * accelerator from the command table the first time it is looked up. Adding items and separators
 * goes straight to the action bar helper. Lookups go through find, which labels lazily and
 * remembers what it has already labelled.
 */
package norterex;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The keys under which the annotate window's panel registers its menu parts, as {@link ViewKeys}
 * holds the key of its view.
 */
public final class MenuKeys {

  /** The panel's commands as its menu bar and context menus show them. */
  public static final ActionKey MENU = ActionKey.of("menu");

  private MenuKeys() {
  }

  /**
   * The panel's commands for its menus: each action the panel registers, shown with the text,
   * description and accelerator that the command table holds for its key. The menu bar, context
   * factory, dialog settings and owner are those the panel's menus are built with.
   */
  @NotNull
  public static ActionMenu createMenu(@NotNull ActionBarHelper actions, @NotNull ToolBarBuilderFactory menuBar, @NotNull ActionMap commandTable,
                                      @NotNull ContextFactory factory, @NotNull DialogFactory dialogSettings, @NotNull ActionContext owner) {
    // The menu is built from the panel's actions and the command table alone.
    return new PanelMenu(actions, commandTable);
  }

  /**
   * The panel's actions, each labelled from the command table the first time a menu asks for it.
   */
  private static final class PanelMenu implements ActionMenu {
    @NotNull
    private final ActionBarHelper actions;
    @NotNull
    private final ActionMap commandTable;
    /** The actions already labelled, so that each menu shown does not label them again. */
    @NotNull
    private final Set<ActionItem> labelled = Collections.newSetFromMap(new IdentityHashMap<>());

    PanelMenu(@NotNull ActionBarHelper actions, @NotNull ActionMap commandTable) {
      this.actions = actions;
      this.commandTable = commandTable;
    }

    @Override
    public void add(@NotNull ActionItem item) {
      actions.add(item);
    }

    @Override
    public void addSeparator() {
      actions.addSeparator();
    }

    @Nullable
    @Override
    public ActionItem find(@NotNull ActionKey key) {
      final ActionItem action = actions.find(key);
      final ActionEntry entry = commandTable.find(key);
      // labelled.add runs only when both the action and the entry exist. An action found before
      // its table entry is registered therefore stays unmarked and is labelled on a later lookup,
      // while a repeat lookup of a labelled action returns it unchanged.
      if (action != null && entry != null && labelled.add(action)) {
        entry.applyTo(action);
      }
      return action;
    }

    @NotNull
    @Override
    public ActionItem getAction(@NotNull ActionKey key) {
      final ActionItem action = find(key);
      if (action == null) {
        // Where find would return null, getAction fails with an error that names the key.
        throw new IllegalStateException("No action for " + key);
      }
      return action;
    }
  }
}
