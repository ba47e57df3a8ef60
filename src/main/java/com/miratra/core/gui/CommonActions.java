/*
 * Defines the action keys shared by all windows and adds their menu entries to a MenuBuilder. Each
 * public method accepts either an ActionRegistry or an ActionMap and adapts its register method to
 * one private Registrar, so both kinds of table share the same entries. Every entry is added to
 * the menu first and then registered with its text and description. The returned ActionEntry lets
 * accelerators be attached.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import norterex.ActionEntry;
import norterex.ActionKey;
import norterex.ActionMap;
import norterex.ActionRegistry;
import norterex.Platform;

/**
 * The commands that every window has (close, minimize, zoom and, on the Mac, full screen), with
 * the menu entries that put them into a window's File and Window menus. Each window registers the
 * actions that perform these keys.
 */
public final class CommonActions {

  /**
   * Keys are made through ActionKey.of from fixed names, and windows bind their own actions to
   * these constants.
   */
  public static final ActionKey CLOSE_WINDOW = ActionKey.of("closeWindow");
  public static final ActionKey MINIMIZE_WINDOW = ActionKey.of("minimizeWindow");
  public static final ActionKey ZOOM_WINDOW = ActionKey.of("zoomWindow");
  public static final ActionKey TOGGLE_FULL_SCREEN = ActionKey.of("toggleFullScreen");

  /**
   * Whether windows offer the full-screen toggle; only the Mac has a full-screen mode of its own.
   */
  public static final boolean FULL_SCREEN_SUPPORTED = Platform.isMac();

  private CommonActions() {
  }

  public static void addFileMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    // The method reference adapts ActionRegistry.register to the Registrar shape.
    addFileMenuItems(menu, registry::register);
  }

  public static void addFileMenuItems(@NotNull MenuBuilder menu, @NotNull ActionMap actions) {
    // The same adaptation for an ActionMap.
    addFileMenuItems(menu, actions::register);
  }

  public static void addWindowMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    addWindowMenuItems(menu, registry::register);
  }

  public static void addWindowMenuItems(@NotNull MenuBuilder menu, @NotNull ActionMap actions) {
    addWindowMenuItems(menu, actions::register);
  }

  private static void addFileMenuItems(@NotNull MenuBuilder menu, @NotNull Registrar registrar) {
    // MOD1+W closes the window.
    add(menu, registrar, CLOSE_WINDOW, "Close", "Close the current window.").withAccelerator('W', SWT.MOD1);
  }

  private static void addWindowMenuItems(@NotNull MenuBuilder menu, @NotNull Registrar registrar) {
    add(menu, registrar, MINIMIZE_WINDOW, "Minimize", "Minimize the current window.").withAccelerator('M', SWT.MOD1);
    // Zoom gets no accelerator.
    add(menu, registrar, ZOOM_WINDOW, "Zoom", "Maximize or restore the current window.");
    // On other platforms no full-screen key is added to the menu or registered.
    if (FULL_SCREEN_SUPPORTED) {
      // The accelerator combines MOD1 and CTRL. On the Mac, where MOD1 is Cmd, that makes
      // Cmd+Ctrl+F.
      add(menu, registrar, TOGGLE_FULL_SCREEN, "Toggle Full Screen", "Enter or leave the full-screen mode.")
        .withAccelerator('F', SWT.MOD1 | SWT.CTRL);
    }
  }

  @NotNull
  private static ActionEntry add(@NotNull MenuBuilder menu, @NotNull Registrar registrar, @NotNull ActionKey key,
                                 @NotNull String text, @NotNull String description) {
    // Puts the key into the menu, then registers its text and description. The entry is returned
    // so callers can chain withAccelerator.
    menu.add(key);
    return registrar.register(key, text, description);
  }

  /**
   * The register method of a window's action table.
   */
  private interface Registrar {
    /**
     * Same shape as the register methods of ActionRegistry and ActionMap, so both can be passed as
     * method references.
     */
    ActionEntry register(ActionKey key, String text, String description);
  }
}
