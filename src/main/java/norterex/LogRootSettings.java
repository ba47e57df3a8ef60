/*
 * Persisted pair of root strings: base roots, which fall back to Defaults.BASE_ROOTS when read
 * while unset, and optional extended roots. create registers the class under the key
 * LogRootSettings with a factory that makes new instances. read and write map both fields to
 * preference keys.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogRootSettings implements Persistable {
  private String baseRoots;
  private String extendedRoots;

  public static Settings create() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("LogRootSettings", LogRootSettings.class, new LogRootSettingsFactory());
    return builder;
  }

  @NotNull
  public final String getBaseRoots() {
    // The default is filled in lazily and kept, so later calls and write see it; before any get,
    // write passes whatever baseRoots holds, possibly null.
    if (baseRoots == null) {
      baseRoots = Defaults.getValue(Defaults.BASE_ROOTS);
    }
    //noinspection ConstantConditions
    return baseRoots;
  }

  @Nullable
  public final String getExtendedRoots() {
    return extendedRoots;
  }

  public final void setRoots(@NotNull String baseRoots, @Nullable String extendedRoots) {
    this.baseRoots = baseRoots;
    this.extendedRoots = extendedRoots;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeString("baseRoots", baseRoots);
    writer.writeString("extendedRoots", extendedRoots);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    List<String> previousRoots = new ArrayList<String>();
    // The first entry of an older previousRoots list, or null, is passed as the default to the
    // baseRoots read below.
    reader.readList("previousRoots", previousRoots);
    if (previousRoots.size() > 0) {
      baseRoots = previousRoots.get(0);
    } else {
      baseRoots = null;
    }

    baseRoots = reader.readString("baseRoots", baseRoots);
    extendedRoots = reader.readString("extendedRoots", extendedRoots);
  }
}
