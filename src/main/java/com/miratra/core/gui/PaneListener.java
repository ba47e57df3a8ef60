package com.miratra.core.gui;

/**
 * The context that a panel container hands to each of its panes, shared by all panes of one
 * container.
 */
public interface PaneListener {
}
