/*
 * Gathers a link's context entries in three groups and turns them into a pop-up menu of the shell,
 * through a menu builder that leaves hidden actions out. The link controller checks isEmpty first
 * and shows no menu where nothing was added.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;

import norterex.ActionItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The context menu of a link: the default action first, then the actions, then, below a
 * separator, the secondary actions.
 */
public final class LinkMenu {
  @Nullable
  private ActionItem defaultAction;
  private final List<ActionItem> actions = new ArrayList<>();
  private final List<ActionItem> secondaryActions = new ArrayList<>();

  public void setDefaultAction(@NotNull ActionItem action) {
    // A second call replaces the earlier default action.
    defaultAction = action;
  }

  public void addAction(@NotNull ActionItem action) {
    actions.add(action);
  }

  public void addSecondaryAction(@NotNull ActionItem action) {
    secondaryActions.add(action);
  }

  boolean isEmpty() {
    return defaultAction == null && actions.isEmpty() && secondaryActions.isEmpty();
  }

  /**
   * Builds the pop-up menu of the shell; the default action's entry is the menu's default item.
   */
  @NotNull
  Menu build(@NotNull Shell shell) {
    final MenuBuilder builder = new MenuBuilder(false, shell);
    if (defaultAction != null) {
      builder.add(defaultAction);
    }
    for (ActionItem action : actions) {
      builder.add(action);
    }
    if (!secondaryActions.isEmpty()) {
      // The separator goes only between groups, never at the top of the menu.
      if (defaultAction != null || !actions.isEmpty()) {
        builder.addSeparator();
      }
      for (ActionItem action : secondaryActions) {
        builder.add(action);
      }
    }
    final Menu menu = builder.build();
    // The default action is added first, so when it is visible it is item 0; the count check
    // covers a menu left empty because every action is hidden.
    if (defaultAction != null && menu.getItemCount() > 0) {
      menu.setDefaultItem(menu.getItem(0));
    }
    return menu;
  }
}
