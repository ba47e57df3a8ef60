/*
 * Collects the menus of one kind of window in bar order and turns them into SWT cascade items,
 * either on a shell's menu bar or inside another menu. complete() splits definition from use:
 * addMenu is allowed only before it, while install and build (through fill) are allowed only
 * after, and Preconditions.check enforces both. Each drop-down is filled when it is created and is
 * rebuilt from scratch every time it is shown. Listeners added through addListener are used up by
 * the next build, which wraps the actions so that find gives null for every key any listener
 * refuses.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The menu bar of one kind of window: its menus, each a titled {@link MenuBuilder} of action keys,
 * in the order they stand on the bar. Once complete, it is installed on each window of the kind:
 * each key shows the window's own action for it, and the named slots of the menus ("tools",
 * "windows") are filled by the providers of the window's tools menu model. A menu is filled anew
 * each time it opens, so its slots show the current tools and windows.
 */
public final class ToolBarBuilderFactory {
  /**
   * Kept in the order of addMenu, which is also the order of the cascade items that fill creates.
   */
  private final List<MenuBuilder> menus = new ArrayList<MenuBuilder>();
  /**
   * Pending listeners for the next build; build clears them and install never reads them.
   */
  private final List<Listener> listeners = new ArrayList<Listener>();
  /**
   * Set once and never cleared, so the definition cannot be reopened.
   */
  private boolean complete;

  /**
   * Adds the menu after those added before; only before {@link #complete()}.
   */
  public void addMenu(@NotNull MenuBuilder menu) {
    Preconditions.check(!complete, "The menu bar is already complete");
    menus.add(menu);
  }

  /**
   * Ends the definition: no menu is added after this, and only now may the bar be installed.
   */
  public void complete() {
    complete = true;
  }

  /**
   * The titles of the menus that lead to the key's entry, the bar's menu first; null where no menu
   * holds the key.
   */
  @Nullable
  public List<String> findPath(@NotNull ActionKey key) {
    // The first menu whose builder finds the key wins, so a key that stands in two menus gets the
    // earlier menu's path.
    for (final MenuBuilder menu : menus) {
      final List<String> path = menu.findPath(key);
      if (path != null) {
        return path;
      }
    }
    return null;
  }

  /**
   * Adds a listener that the next {@link #build} asks about each key it puts into the menus.
   */
  public void addListener(@NotNull Listener listener) {
    listeners.add(listener);
  }

  /**
   * Makes the menu bar of the shell, with the actions of the window.
   */
  @NotNull
  public Menu install(@NotNull ActionMenu actions, @NotNull ToolsMenuModel tools, @NotNull Shell shell) {
    final Menu bar = new Menu(shell, SWT.BAR);
    fill(bar, actions, tools);
    shell.setMenuBar(bar);
    return bar;
  }

  /**
   * Puts the menus, as sub menus, into the given menu, such as an application menu that mirrors
   * the bar. The listeners added since the last build decide which keys are shown; this build
   * uses them up.
   */
  public void build(@NotNull ActionMenu actions, @NotNull ToolsMenuModel tools, @NotNull Menu target) {
    // The copy keeps this build's filters apart from later addListener calls. For example, after
    // two listeners and one build, a second build with no new listeners shows every key
    // unfiltered.
    final List<Listener> filters = new ArrayList<Listener>(listeners);
    listeners.clear();
    // With no listeners the window's actions are passed on unwrapped.
    fill(target, filters.isEmpty() ? actions : new FilteredActions(actions, filters), tools);
  }

  private void fill(@NotNull Menu target, @NotNull ActionMenu actions, @NotNull ToolsMenuModel tools) {
    Preconditions.check(complete, "The menu bar is not complete yet");
    for (final MenuBuilder menu : menus) {
      // An empty menu gets no cascade item, so no title on the bar leads to an empty drop-down.
      if (menu.isEmpty()) {
        continue;
      }
      final MenuItem item = new MenuItem(target, SWT.CASCADE);
      // A null title gives an item with empty text rather than failing.
      item.setText(menu.getTitle() != null ? menu.getTitle() : "");
      final Menu dropDown = new Menu(item);
      item.setMenu(dropDown);
      // Without disposing the old items first, every opening would append another full copy of the
      // menu's entries.
      dropDown.addListener(SWT.Show, event -> {
        for (MenuItem old : dropDown.getItems()) {
          old.dispose();
        }
        menu.addMenu(actions, tools, false, dropDown);
      });
      // This also fills the drop-down once now, so it holds entries before it is first shown.
      menu.addMenu(actions, tools, false, dropDown);
    }
  }

  /**
   * Decides, for each key that a build puts into a menu, whether its entry is shown.
   */
  public interface Listener {
    boolean accept(@NotNull ActionKey key);
  }

  /**
   * The actions of a window, without those of the keys that a listener refuses.
   */
  private static final class FilteredActions implements ActionMenu {
    @NotNull
    private final ActionMenu actions;
    @NotNull
    private final List<Listener> filters;

    FilteredActions(@NotNull ActionMenu actions, @NotNull List<Listener> filters) {
      this.actions = actions;
      this.filters = filters;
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
      // Every listener must accept the key. The first one that refuses ends the loop, and the
      // remaining listeners are not asked.
      for (Listener filter : filters) {
        if (!filter.accept(key)) {
          return null;
        }
      }
      return actions.find(key);
    }

    @NotNull
    @Override
    public ActionItem getAction(@NotNull ActionKey key) {
      // A refused key still yields its action here; only find hides it.
      return actions.getAction(key);
    }
  }
}
