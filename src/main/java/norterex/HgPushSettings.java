/*
 * Remembers the name of the push target last selected, exposed through SelectionStore and
 * persisted under the lastPushTo key. describe registers the type with a RootSettingsFactory and
 * includes the table column registry.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;

import org.jetbrains.annotations.NotNull;

public class HgPushSettings
  implements Persistable, SelectionStore
{
  private String lastPushTo;

  @Override
  public String getSelectedName()
  {
    return this.lastPushTo;
  }

  @Override
  public void setSelectedName(String newName) {
    this.lastPushTo = newName;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // A null name is not written, so a missing key means no selection.
    if (this.lastPushTo != null)
      writer.putString("lastPushTo", this.lastPushTo);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException
  {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // An absent key reads as null and replaces any name set before read was called.
    this.lastPushTo = reader.readString("lastPushTo", (String) null);
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgPushSettings", HgPushSettings.class, new RootSettingsFactory());
    builder.include(TableColumnSettings.createRegistry());
    return builder;
  }
}
