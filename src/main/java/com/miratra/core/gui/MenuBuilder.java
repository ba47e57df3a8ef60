/*
 * Builds SWT menus from an ordered list of entries that is resolved only when it is filled. At
 * that point keys are looked up in the builder's action menu, hidden actions are skipped, empty
 * sub menus and stray separators are dropped, and named slots call their providers. A builder
 * fills a given SWT menu, creates a pop-up menu on its shell, or, when titled and given neither,
 * only describes a menu. build(Shell, ...) and addMenu fill a deep copy bound to other actions, so
 * the described builder stays reusable. flush fills the menu and clears the entries, so entries
 * can be added in batches.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActionItem;
import norterex.ActionKey;
import norterex.ActionMenu;
import norterex.ActionGroupMenu;
import norterex.MenuItemFactory;
import norterex.CompletionHandler2;
import norterex.ToolsMenuModel;

/**
 * Collects the entries of a menu in order: actions, by key or as items, separators, labels and
 * sub menus, and named slots that a tools menu model fills when the menu is built. A titled builder describes a menu of the
 * menu bar; a builder on an SWT menu or shell puts its entries into that menu on {@link #build()}.
 * Keys are looked up in the action menu the builder was given; a key without action, and a hidden
 * action, is left out.
 */
public class MenuBuilder implements ActionSink, ContextMenu {

  /**
   * Sentinel entry, recognised by identity.
   */
  private static final Object SEPARATOR = new Object();

  @Nullable
  private final String title;
  @Nullable
  private final Menu menu;
  @Nullable
  private final Shell shell;
  /**
   * Source for key entries; where null, key entries find no action and are left out.
   */
  @Nullable
  private final ActionMenu actions;
  private final boolean showHidden;
  // ActionKey, ActionItem, MenuBuilder (sub menu), Label, String (named slot) or SEPARATOR
  private final List<Object> entries = new ArrayList<>();
  // Actions added by addDefault; the menu marks their item as its default one
  private final List<ActionItem> defaults = new ArrayList<>();
  /**
   * The pop-up menu created on the shell; set by the first build and reused by every later one.
   */
  @Nullable
  private Menu builtMenu;

  /**
   * A menu of the menu bar, or a sub menu, with the given title.
   */
  public MenuBuilder(@NotNull String title) {
    this(title, null, null, null, false);
  }

  public MenuBuilder() {
    this(null, null, null, null, false);
  }

  /**
   * Fills the given SWT menu; showHidden lists also the actions that are hidden.
   */
  public MenuBuilder(boolean showHidden, @NotNull Menu menu) {
    this(null, menu, null, null, showHidden);
  }

  /**
   * Builds a new pop-up menu of the shell.
   */
  public MenuBuilder(boolean showHidden, @NotNull Shell shell) {
    this(null, null, shell, null, showHidden);
  }

  /**
   * Fills the given SWT menu, with the actions of the keys taken from the action menu.
   */
  public MenuBuilder(@NotNull Menu menu, @NotNull ActionMenu actions) {
    this(null, menu, null, actions, false);
  }

  private MenuBuilder(@Nullable String title, @Nullable Menu menu, @Nullable Shell shell, @Nullable ActionMenu actions,
                      boolean showHidden) {
    this.title = title;
    this.menu = menu;
    this.shell = shell;
    this.actions = actions;
    this.showHidden = showHidden;
  }

  /**
   * A pop-up menu of the shell that holds the action of the key, or nothing where the action menu
   * has no such action.
   */
  @NotNull
  public static Menu build(@NotNull ActionKey key, @NotNull ActionGroupMenu actions, @NotNull Shell shell) {
    // The key is resolved here against the group menu rather than at fill time, because this
    // builder has no action menu of its own.
    final MenuBuilder builder = new MenuBuilder(false, shell);
    final ActionItem action = actions.find(key);
    if (action != null) {
      builder.add(action);
    }
    return builder.build();
  }

  @Override
  public void add(@NotNull ActionKey key) {
    // Resolved only when the menu is filled, so an action registered after this call is still
    // found.
    entries.add(key);
  }

  @Override
  @NotNull
  public MenuBuilder getBuilder() {
    return this;
  }

  public void add(@NotNull ActionItem action) {
    entries.add(action);
  }

  /**
   * Adds the action as the action of the key.
   */
  public void add(@NotNull ActionKey key, @NotNull ActionItem action) {
    action.setKey(key);
    add(action);
  }

  /**
   * Adds the action as the menu's default item, the one a double click would run.
   */
  public void addDefault(@NotNull ActionItem action) {
    // The action goes into both lists: entries gives its position, and defaults marks the item
    // made for it.
    defaults.add(action);
    add(action);
  }

  public void addSeparator() {
    entries.add(SEPARATOR);
  }

  /**
   * Reserves a slot of the name, such as "tools" or "windows": where the menu is built with a tools
   * menu model, the model's provider of that name fills in its entries here.
   */
  public void add(@NotNull String slotName) {
    entries.add(slotName);
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  /**
   * The titles of the menus that lead to the key's entry, this menu's first and the sub menu that
   * holds it last; null where neither this menu nor a sub menu holds the key.
   */
  @Nullable
  public List<String> findPath(@NotNull ActionKey key) {
    for (Object entry : entries) {
      // Depth first, and the first match wins; an entry matches as a bare key or as an action item
      // whose key is equal. Example: a menu titled "Git" holding a sub menu "Stash" with the key
      // gives ["Git", "Stash"]; an untitled builder contributes "".
      final List<String> subPath = entry instanceof MenuBuilder ? ((MenuBuilder)entry).findPath(key) : null;
      if (subPath != null || key.equals(entry) || entry instanceof ActionItem && key.equals(((ActionItem)entry).getKey())) {
        final List<String> path = new ArrayList<>();
        path.add(title != null ? title : "");
        if (subPath != null) {
          path.addAll(subPath);
        }
        return path;
      }
    }
    return null;
  }

  /**
   * Puts the entries added so far into the SWT menu, so that later entries follow them; a sub
   * menu's builder, which has no SWT menu of its own, keeps them for its parent.
   */
  @Override
  public void flush() {
    if (getMenu() == null && shell == null) {
      return;
    }
    build();
    // Clearing makes the next flush or build add only the entries added after this one, since
    // filling appends to the items the menu already holds.
    entries.clear();
  }

  /**
   * A line of text that cannot be chosen, such as "No stash available".
   */
  public void addLabel(@NotNull String text) {
    entries.add(new Label(text));
  }

  public void addSubMenu(@NotNull MenuBuilder subMenu) {
    entries.add(subMenu);
  }

  /**
   * Adds a sub menu with the title and returns its builder, which looks up keys as this one does.
   */
  @NotNull
  public MenuBuilder addSubmenu(@NotNull String subTitle) {
    // The sub builder shares the action menu and the showHidden setting, but has no SWT menu or
    // shell.
    final MenuBuilder subMenu = new MenuBuilder(subTitle, null, null, actions, showHidden);
    addSubMenu(subMenu);
    return subMenu;
  }

  /**
   * Whether nothing but separators was added.
   */
  public boolean isEmpty() {
    for (Object entry : entries) {
      // Only the separator sentinel is ignored; labels, slot names and keys count, whether or not
      // fill later shows them.
      if (entry != SEPARATOR) {
        return false;
      }
    }
    return true;
  }

  /**
   * The SWT menu that is filled: the given one, or the pop-up menu once built; null before that.
   */
  @Nullable
  public Menu getMenu() {
    return builtMenu != null ? builtMenu : menu;
  }

  /**
   * Puts the entries into the SWT menu, creating the pop-up menu of the shell first where the
   * builder was made on a shell, and returns that menu.
   */
  @NotNull
  public Menu build() {
    Menu target = getMenu();
    if (target == null) {
      if (shell == null) {
        // A builder with neither a given menu nor a shell, such as a titled one, cannot be built
        // on its own.
        throw new IllegalStateException("Menu '" + title + "' has no SWT menu or shell to build into");
      }
      target = new Menu(shell, SWT.POP_UP);
      builtMenu = target;
    }
    // Items are appended after any the menu already holds, so each build made without clearing the
    // entries adds them again.
    fill(target, null);
    return target;
  }

  /**
   * Builds the entries as a new pop-up menu of the shell, with the actions of the keys taken from
   * the given action menu, also in the sub menus; showHidden lists also the hidden actions.
   */
  @NotNull
  public Menu build(@NotNull Shell popupShell, @NotNull ActionMenu popupActions, boolean popupShowHidden) {
    // The copy gets its own pop-up menu, so this builder's builtMenu and key lookup stay
    // untouched.
    return copy(popupShell, popupActions, popupShowHidden).build();
  }

  /**
   * Puts the entries into the given SWT menu, with the actions of the keys taken from the given
   * action menu, also in the sub menus, and the named slots filled by the providers of the model.
   */
  public void addMenu(@NotNull ActionMenu menuActions, @NotNull ToolsMenuModel slots, boolean menuShowHidden, @NotNull Menu target) {
    // The copy has no shell and is filled straight into the target with the slot providers; the
    // plain build passes no providers, so there slot entries add nothing.
    copy(null, menuActions, menuShowHidden).fill(target, slots);
  }

  @NotNull
  private MenuBuilder copy(@Nullable Shell copyShell, @NotNull ActionMenu copyActions, boolean copyShowHidden) {
    // Sub menu builders are copied deeply so that they resolve keys against the new action menu;
    // other entries, action items included, are shared.
    final MenuBuilder copy = new MenuBuilder(title, null, copyShell, copyActions, copyShowHidden);
    copy.defaults.addAll(defaults);
    for (Object entry : entries) {
      copy.entries.add(entry instanceof MenuBuilder ? ((MenuBuilder)entry).copy(null, copyActions, copyShowHidden) : entry);
    }
    return copy;
  }

  private void fill(@NotNull Menu target, @Nullable ToolsMenuModel slots) {
    // A hidden action gets no entry, and so no key: once one that this filling left out shows, a
    // menu filled anew on Show (the menu bar's) is filled again, so that the entry and its key are
    // there.
    final Set<ActionItem> hidden = new HashSet<>();
    // The set is replaced on every filling, so property listeners always consult the hidden
    // actions of the latest filling.
    target.setData("hidden", hidden);
    // The watched set persists on the menu across fillings, so each action gets at most one
    // property listener per menu.
    if (target.getData("watched") == null) {
      target.setData("watched", new HashSet<ActionItem>());
    }
    @SuppressWarnings("unchecked")
    final Set<ActionItem> watched = (Set<ActionItem>)target.getData("watched");
    // Separators are written only between items: never first, last or twice in a row.
    boolean separatorPending = false;
    for (Object entry : entries) {
      if (entry == SEPARATOR) {
        // A separator with no items above it is dropped, a second separator in a row only sets the
        // flag again, and a trailing one is never written, since the flag is used only before an
        // item. The item count includes items put in by an earlier flush.
        separatorPending = target.getItemCount() > 0;
        continue;
      }
      if (entry instanceof String) {
        // Without slot providers, as in build(), the slot adds nothing and the flag passes through
        // unchanged.
        separatorPending = fillSlot(target, slots != null ? slots.get((String)entry) : null, separatorPending);
        continue;
      }
      final ActionItem action = entry instanceof ActionKey ? find((ActionKey)entry) : entry instanceof ActionItem ? (ActionItem)entry : null;
      // Left out are a key without an action, and an action that is not visible unless showHidden
      // is set.
      if ((entry instanceof ActionKey || entry instanceof ActionItem) && (action == null || !(showHidden || action.isVisible()))) {
        // A listener is added only where the menu listens for SWT.Show; hidden.add also keeps a
        // repeat of the same action in this filling from counting twice.
        if (action != null && target.isListening(SWT.Show) && hidden.add(action) && watched.add(action)) {
          action.addPropertyListener(property -> {
            // The check reads the menu's current hidden set, not the one of the filling that added
            // the listener, so only an action hidden in the latest filling triggers a refill.
            if (!target.isDisposed() && action.isVisible() && ((Set<?>)target.getData("hidden")).contains(action)) {
              target.notifyListeners(SWT.Show, new Event());
            }
          });
        }
        continue;
      }
      // Sub menus that hold only separators get no cascade item.
      if (entry instanceof MenuBuilder && ((MenuBuilder)entry).isEmpty()) {
        continue;
      }
      // The pending separator is written only now that an item follows it.
      if (separatorPending) {
        new MenuItem(target, SWT.SEPARATOR);
        separatorPending = false;
      }
      if (action != null) {
        final MenuItem item = MenuItemFactory.create(action, target);
        // contains compares with equals; in a copy the defaults are the same objects as its
        // entries, so the match still holds.
        if (defaults.contains(action)) {
          target.setDefaultItem(item);
        }
      }
      else if (entry instanceof Label) {
        final MenuItem item = new MenuItem(target, SWT.PUSH);
        item.setText(((Label)entry).text);
        item.setEnabled(false);
      }
      else {
        final MenuBuilder subBuilder = (MenuBuilder)entry;
        final MenuItem item = new MenuItem(target, SWT.CASCADE);
        item.setText(subBuilder.title != null ? subBuilder.title : "");
        // The sub menu is a drop-down of the cascade item and is filled with the same slot
        // providers; its separators depend only on its own items.
        final Menu subMenu = new Menu(item);
        item.setMenu(subMenu);
        subBuilder.fill(subMenu, slots);
      }
    }
  }

  /**
   * Lets the provider add the slot's entries, after the pending separator; where it adds none, the
   * separator stays pending. Returns whether it still is.
   */
  @SuppressWarnings("unchecked")
  private static boolean fillSlot(@NotNull Menu target, @Nullable CompletionHandler2 provider, boolean separatorPending) {
    if (provider == null) {
      return separatorPending;
    }
    // The separator is created before the provider runs, so the slot's items land below it; count
    // already includes the separator.
    final MenuItem separator = separatorPending ? new MenuItem(target, SWT.SEPARATOR) : null;
    final int count = target.getItemCount();
    provider.complete(target);
    // Example: with three items, the separator makes four. If the provider adds none, the count is
    // still four, so the separator is disposed and stays pending for the next item. If the
    // provider adds two, there are six and no separator is pending.
    if (separator != null && target.getItemCount() == count) {
      separator.dispose();
      return true;
    }
    return false;
  }

  @Nullable
  private ActionItem find(@NotNull ActionKey key) {
    return actions != null ? actions.find(key) : null;
  }

  /**
   * Wraps label text so that it is not taken for a slot name, which is a plain String entry.
   */
  private static final class Label {
    final String text;

    Label(String text) {
      this.text = text;
    }
  }
}
