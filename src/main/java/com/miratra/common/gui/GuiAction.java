/*
 * A callback with no arguments and no result, run only for its effect.
 */
package com.miratra.common.gui;

/**
 * Work that a user interface element runs when something happens to it, such as being disposed.
 */
public interface GuiAction {

  void execute();
}
