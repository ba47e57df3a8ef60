/*
 * Supplies a blank TableColumnSettings for the "TableUiSettings" registration.
 */
package com.miratra.core.gui;

import norterex.ComponentFactory;
import norterex.Persistable;

final class TableUiSettingsFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new TableColumnSettings();
  }
}
