/*
 * Stores the pull options and the name of the remote last pulled from. It exposes them through
 * PullSettings and persists them as preferences. setOptions always sets both flags together.
 * describe registers the type under HgPullSettings with its factory and includes the table column
 * registry.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;

import org.jetbrains.annotations.NotNull;

final class HgPullSettings
  implements Persistable, PullSettings
{
  /**
   * Defaults are: update after pull on, merging new heads off, and no remembered remote.
   */
  private boolean update = true;
  private boolean mergeNewHeads;
  private String lastPullFrom;

  public HgPullSettings() {}

  @Override
  public boolean isUpdate()
  {
    return this.update;
  }

  @Override
  public boolean isMerge() {
    return this.mergeNewHeads;
  }

  @Override
  public String getRemoteName() {
    return this.lastPullFrom;
  }

  @Override
  public void setOptions(boolean update, boolean mergeNewHeads) {
    this.update = update;
    this.mergeNewHeads = mergeNewHeads;
  }

  @Override
  public void setRemoteName(String remoteName) {
    this.lastPullFrom = remoteName;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    writer.putBoolean("update", this.update);
    writer.putBoolean("mergeNewHeads", this.mergeNewHeads);

    // A null remote is skipped rather than written, so after read it comes back as the null
    // default.
    if (this.lastPullFrom != null)
      writer.putString("lastPullFrom", this.lastPullFrom);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException
  {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // A missing flag keeps the value already in the field, which for a new instance is true for
    // update and false for merge; the remote name has no such fallback and becomes null when
    // absent.
    this.update = reader.readBoolean("update", this.update);
    this.mergeNewHeads = reader.readBoolean("mergeNewHeads", this.mergeNewHeads);
    this.lastPullFrom = reader.readString("lastPullFrom", (String) null);
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgPullSettings", HgPullSettings.class, new HgPullSettingsFactory());
    builder.include(TableColumnSettings.createRegistry());
    return builder;
  }
}
