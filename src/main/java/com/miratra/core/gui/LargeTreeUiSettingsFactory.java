/*
 * Supplies a blank TableColumnSettings for settings registered as "LargeTreeUiSettings".
 */
package com.miratra.core.gui;

import norterex.ComponentFactory;
import norterex.Persistable;

final class LargeTreeUiSettingsFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new TableColumnSettings();
  }

}
