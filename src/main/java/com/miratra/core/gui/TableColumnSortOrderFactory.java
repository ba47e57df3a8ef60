/*
 * Supplies a blank ColumnSpec for entries registered as "TableColumnSortOrder", filled later by
 * read.
 */
package com.miratra.core.gui;

import norterex.ColumnSpec;
import norterex.ComponentFactory;
import norterex.Persistable;

final class TableColumnSortOrderFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new ColumnSpec();
  }

}
