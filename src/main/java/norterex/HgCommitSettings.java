/*
 * Persists one commit option, detectMoves, which also serves as the ToggleState2 selection, so
 * toggling changes what write later stores. describe registers the type under the HgCommitSettings
 * key with its factory and includes the table column settings registry.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;

import org.jetbrains.annotations.NotNull;

public class HgCommitSettings
  implements Persistable, ToggleState2
{
  private boolean detectMoves = true;

  @Override
  public boolean isSelected() {
    return this.detectMoves;
  }

  @Override
  public void setSelected(boolean selected) {
    this.detectMoves = selected;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    writer.putBoolean("detectMoves", this.detectMoves);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // A missing key reads as true, matching the field's initial value, so preferences without this
    // key keep move detection on.
    this.detectMoves = reader.readBoolean("detectMoves", true);
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgCommitSettings", HgCommitSettings.class, new HgCommitSettingsFactory());
    builder.include(TableColumnSettings.createRegistry());
    return builder;
  }
}
