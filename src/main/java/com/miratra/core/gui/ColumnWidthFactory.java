/*
 * Supplies a blank ColumnWidth for the "ColumnWidth" registration, filled later by read.
 */
package com.miratra.core.gui;

import norterex.ComponentFactory;
import norterex.Persistable;

final class ColumnWidthFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new ColumnWidth();
  }

}
