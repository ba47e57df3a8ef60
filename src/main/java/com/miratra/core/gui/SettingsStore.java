/*
 * Maps a table id to that table's column settings and never returns null.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the column settings of a table by the table's id.
 */
public interface SettingsStore {

  @NotNull
  TableColumnSettings getTableSettings(@NotNull String id);
}
