/*
 * Persists the merge view's LogRootSettings as a single child under the logRootSettings key.
 * getContext creates the child on first use, and describe registers the type with its factory plus
 * the LogRootSettings registry, so the child can be restored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class HgMergeSettings
  implements Persistable, LogRootSettingsProvider
{
  private LogRootSettings logRootSettings;

  @Override
  public LogRootSettings getContext()
  {
    if (this.logRootSettings == null) {
      this.logRootSettings = new LogRootSettings();
    }
    return this.logRootSettings;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // If getContext was never called, the field is still null when handed to putChild.
    writer.putChild("logRootSettings", (Persistable)this.logRootSettings);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // The field is passed to readChild with its key and then replaced by the result, which may
    // differ from the instance getContext handed out earlier.
    this.logRootSettings = ((LogRootSettings)reader.readChild("logRootSettings", this.logRootSettings));
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgMergeSettings", HgMergeSettings.class, new HgMergeSettingsFactory());
    builder.include(LogRootSettings.create());
    return builder;
  }
}
