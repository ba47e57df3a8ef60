/*
 * Contract for the object that owns the filter field: setSettings supplies the field choices,
 * setActive and refresh filter again, and getResults exposes the check items.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drives the log's filter field: takes the settings of the fields to search, filters again when
 * the log changes and offers the fields as check items.
 */
public interface FilterPresenter {
  void setSettings(@NotNull FilterSettings settings);

  void setActive(boolean active);

  void refresh();

  void reload();

  ActionItem getResults();
}
