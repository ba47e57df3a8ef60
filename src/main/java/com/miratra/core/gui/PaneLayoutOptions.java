package com.miratra.core.gui;

/**
 * The options of a pane layout composite, handed in by the window that shows it.
 */
public interface PaneLayoutOptions {
}
