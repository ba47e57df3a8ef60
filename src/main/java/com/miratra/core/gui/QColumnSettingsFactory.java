/*
 * Supplies a blank TableColumnSettings for the "QColumnSettings" registration, filled later by
 * read.
 */
package com.miratra.core.gui;

import norterex.ComponentFactory;
import norterex.Persistable;

final class QColumnSettingsFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new TableColumnSettings();
  }
}
