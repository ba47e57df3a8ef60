/*
 * Holds shared action keys under local names; the class has no instances.
 */
package com.miratra.core.gui;

import norterex.ActionKey;
import norterex.ActionKeys;
import norterex.ConfigReader;

/**
 * Ids of the application actions that every window registers; they are the same keys as in
 * {@link ActionKeys}.
 */
public final class ActionId {
  /**
   * CHECK_UPDATES is the key named CHECK_FOR_NEW_VERSION; the others keep their names.
   */
  public static final ActionKey PREFERENCES = ActionKeys.PREFERENCES;
  public static final ActionKey CHECK_UPDATES = ActionKeys.CHECK_FOR_NEW_VERSION;
  public static final ActionKey ABOUT = ActionKeys.ABOUT;
  public static final ActionKey EXIT = ActionKeys.EXIT;

  /**
   * Whether the check for a new version is offered; read once at class load.
   */
  public static final boolean UPDATE_CHECK_ENABLED = ConfigReader.getBoolean("updateCheck.enabled", true);

  private ActionId() {
  }
}
