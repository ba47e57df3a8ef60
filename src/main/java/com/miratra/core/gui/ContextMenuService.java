package com.miratra.core.gui;

/**
 * The service that the text views of a compare window hand on to their action handlers, for the
 * context menus of their text widgets.
 */
public interface ContextMenuService {
}
