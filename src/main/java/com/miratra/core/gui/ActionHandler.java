/*
 * Lets a table remove rows from a drag before it starts; it takes and returns raw lists.
 */
package com.miratra.core.gui;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drag-and-drop handler of a table view: picks which of the dragged rows may be dragged at all.
 */
public interface ActionHandler {
  @NotNull
  List filterDraggedItems(@NotNull List rows);
}
