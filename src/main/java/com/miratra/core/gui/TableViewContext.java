package com.miratra.core.gui;

/**
 * The context of the table view that a {@link TableEventHandler} serves; callers use none of its
 * members yet.
 */
public interface TableViewContext {
}
