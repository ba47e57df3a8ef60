/*
 * Holds the persisted settings of the log view as three child settings objects: root settings and
 * two filter configurations. get and getRootSettings create their object on first use. write and
 * read hand each field to the preference writer or reader under a fixed key. describe registers
 * the type with its factory and includes the registries for table columns and LogRootSettings.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;

import org.jetbrains.annotations.NotNull;

final class HgLogSettings
  implements Persistable, Provider
{
  private LogRootSettings rootSettings;
  private FilterSettings filterConfiguration;
  private FilterSettings shownBranchFilterConfiguration;

  public HgLogSettings() {}

  /**
   * Provider view: returns the filter configuration, creating an empty one the first time it is
   * asked for.
   */
  @Override
  public FilterSettings get()
  {
    if (this.filterConfiguration == null) {
      this.filterConfiguration = new FilterSettings();
    }
    return this.filterConfiguration;
  }

  public LogRootSettings getRootSettings() {
    if (this.rootSettings == null) {
      this.rootSettings = new LogRootSettings();
    }
    return this.rootSettings;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // Fields are written as they stand, so a child never requested through a getter reaches
    // putChild as null.
    writer.putChild("rootSettings", (Persistable)this.rootSettings);
    writer.putChild("filterConfiguration", (Persistable)this.filterConfiguration);
    writer.putChild("shownBranchFilterConfiguration", (Persistable)this.shownBranchFilterConfiguration);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // Each field is passed to readChild along with its key, and the field is replaced by what
    // readChild returns; in a fresh instance all three are still null here.
    this.rootSettings = ((LogRootSettings)reader.readChild("rootSettings", this.rootSettings));
    this.filterConfiguration = ((FilterSettings)reader.readChild("filterConfiguration", this.filterConfiguration));
    this.shownBranchFilterConfiguration = ((FilterSettings)reader.readChild("shownBranchFilterConfiguration", this.shownBranchFilterConfiguration));
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgLogSettings", HgLogSettings.class, new HgLogSettingsFactory());
    builder.include(TableColumnSettings.createRegistry());
    builder.include(LogRootSettings.create());
    return builder;
  }
}
