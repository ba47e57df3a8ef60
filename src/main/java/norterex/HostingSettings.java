/*
 * A plain value holder whose single flag round-trips through the preference writer and reader
 * under the key suggestProviders.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting options of the preferences, stored in settings.xml under "hosting": whether a
 * repository whose remote lies at a hosting provider without a configured account suggests
 * configuring one. On by default.
 */
public final class HostingSettings implements Persistable {
  private boolean suggestProviders = true;

  public boolean isSuggestProviders() {
    return suggestProviders;
  }

  public void setSuggestProviders(boolean suggestProviders) {
    this.suggestProviders = suggestProviders;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeBoolean("suggestProviders", suggestProviders);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current value is passed as the default, so reading a file without the key into a fresh
    // instance keeps the flag on.
    suggestProviders = reader.readBoolean("suggestProviders", suggestProviders);
  }
}
