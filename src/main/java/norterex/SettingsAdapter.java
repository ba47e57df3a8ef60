package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads settings and limit from the store's current config on every call, holding no copy.
 */
public final class SettingsAdapter implements SettingsSource {

  private final SettingsStore context;

  public SettingsAdapter(@NotNull SettingsStore context) {
    this.context = context;
  }

  @Override
  public ViewSettings getSettings() {
    return context.getConfig().getSettings();
  }

  @Override
  public int getLimit() {
    return context.getConfig().getLimit();
  }
}
