/*
 * Exposes a shell and four toggle actions, one for each of the constant keys, so bindings can find
 * each action by its key.
 */
package com.miratra.common.gui;

import norterex.ActionItem;
import norterex.ActionKey;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The window that hosts a repository view. It gives the actions that show or hide its header,
 * details, status and footer areas, to be bound to the keys declared here.
 */
public interface PanelHost {

  /**
   * Created once when the interface is initialised and shared by all implementations.
   */
  ActionKey HEADER = ActionKey.create("window.header");
  ActionKey DETAILS = ActionKey.create("window.details");
  ActionKey STATUS = ActionKey.create("window.status");
  ActionKey FOOTER = ActionKey.create("window.footer");

  /**
   * Whether host windows have a details area, and so a details action.
   */
  boolean HAS_DETAILS = true;

  @NotNull
  Shell getShell();

  @NotNull
  ActionItem getHeader();

  @NotNull
  ActionItem getDetails();

  @NotNull
  ActionItem getStatus();

  @NotNull
  ActionItem getFooter();
}
