/*
 * A checkable menu item bound to one field name: its check state always comes from the shared
 * FilterSettings, so it never keeps a copy that could drift.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A check item of the filter's "Search In" drop-down: it shows whether the filter searches one
 * field of the commits, and switching it filters the log again with the changed fields.
 */
public final class FilterListener extends ActionItem {
  private final String field;
  private final FilterSettings settings;
  private final FilterPanel panel;

  public FilterListener(@NotNull String text, @NotNull String field, @NotNull FilterSettings settings, @NotNull FilterPanel panel) {
    super(text);
    this.field = field;
    this.settings = settings;
    this.panel = panel;
    setCheckable(true);
  }

  @Override
  public boolean isSelected() {
    return settings.isEnabled(field);
  }

  @Override
  protected void execute() {
    settings.setEnabled(field, !settings.isEnabled(field));
    // The check mark is told to repaint before the panel filters again, so it already shows the
    // new state while the log is being refreshed.
    firePropertyChange(SELECTED);
    panel.refresh();
  }
}
