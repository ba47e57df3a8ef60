/*
 * Supplies a blank ColumnWidth for the "TableColumnWidth" registration, just like
 * ColumnWidthFactory.
 */
package com.miratra.core.gui;

import norterex.ComponentFactory;
import norterex.Persistable;

final class TableColumnWidthFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new ColumnWidth();
  }

}
