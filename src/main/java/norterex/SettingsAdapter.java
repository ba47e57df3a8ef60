package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the file views' filter and the soft limit of files opened at once from the current
 * settings of the store's project on every call, holding no copy.
 */
public final class SettingsAdapter implements SettingsSource {

  private final SettingsStore context;

  public SettingsAdapter(@NotNull SettingsStore context) {
    this.context = context;
  }

  @Override
  public ViewSettings getSettings() {
    return context.getOwner().getRemoteModel().getSelection();
  }

  @Override
  public int getLimit() {
    return context.getOwner().getServiceContext().getUserInfo().getGeneralOptions().getMaximumFilesAtOnce();
  }
}
