/*
 * Declares the callbacks a table view uses to get its title, row text and cell content, and to
 * pass on widget and per-item events. Listeners of type AccountTable can be attached and detached.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

import norterex.AccountTable;

/**
 * Supplies a table's cell contents and handles its events.
 */
public interface TableEventHandler {
  void addListener(AccountTable listener);

  void removeListener(AccountTable listener);

  String getTitle();

  boolean isSortable();

  boolean isVisible();

  TableViewContext getContext();

  String getText(Object item);

  void updateCell(Object item, int index, MarkdownWriter output);

  void fillItem(TableItem tableItem, int index, Object item);

  void handleEvent(Event event);

  void handleItemEvent(Event event, Object data);

  void handleItemAction(Event event, Object data);
}
