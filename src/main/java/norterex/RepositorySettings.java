/*
 * Persists the mode string and a map from names to patterns through the preference reader and
 * writer, and builds a StringMatcher from a stored pattern on demand. write stores each pattern
 * under "pattern.<name>" and then the ordered list of names. read walks that list, so a pattern
 * whose name is missing from the list is never loaded. Every access to the patterns map holds the
 * map's own monitor.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of the repository views, a section of settings.xml: the layout mode of the
 * repositories table and the name patterns that the views match entries against, each stored
 * under its name.
 */
public final class RepositorySettings implements Persistable, StateHandler {
  @Nullable
  private String mode;
  /**
   * Created once and never replaced; read adds into it, so names loaded earlier stay unless they
   * are overwritten.
   */
  private final Options options = new Options();

  /**
   * The layout mode of the repositories table; null until one is chosen.
   */
  @Nullable
  public String getMode() {
    return mode;
  }

  public void setMode(@Nullable String mode) {
    this.mode = mode;
  }

  @NotNull
  public Options getOptions() {
    return options;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("mode", mode);
    // One lock covers both the entries and the name list so the two agree; for example, {a=*.txt}
    // writes "pattern.a" and patternNames [a].
    synchronized (options.patterns) {
      for (Map.Entry<String, String> entry : options.patterns.entrySet()) {
        writer.writeString("pattern." + entry.getKey(), entry.getValue());
      }
      writer.writeList("patternNames", new ArrayList<>(options.patterns.keySet()));
    }
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current mode serves as the default, so a missing key leaves the mode unchanged.
    mode = reader.readString("mode", mode);
    final List<String> names = reader.readList("patternNames", new ArrayList<String>());
    for (String name : names) {
      final String pattern = reader.readString("pattern." + name, null);
      // A name that is listed but has no stored pattern is skipped.
      if (pattern != null) {
        options.setPattern(name, pattern);
      }
    }
  }

  /**
   * The named patterns, with the matchers made from them.
   */
  public static final class Options {
    /**
     * A LinkedHashMap keeps insertion order, which is also the order in which patternNames is
     * written.
     */
    private final Map<String, String> patterns = new LinkedHashMap<>();
    private final Matchers matchers = new Matchers();

    /**
     * Sets the wildcard pattern ({@code *}, {@code ?}, case ignored) stored under the name.
     */
    public void setPattern(@NotNull String name, @NotNull String pattern) {
      synchronized (patterns) {
        patterns.put(name, pattern);
      }
    }

    @NotNull
    public Matchers getMatchers() {
      return matchers;
    }

    /**
     * Finds the matcher of a named pattern.
     */
    public final class Matchers {
      /**
       * The matcher of the pattern stored under the name, or null for a name with no pattern.
       */
      @Nullable
      public StringMatcher find(@NotNull String name) {
        final String pattern;
        synchronized (patterns) {
          pattern = patterns.get(name);
        }
        // A new matcher is built on every call, so a pattern changed with setPattern applies at
        // the next find.
        return pattern == null ? null : StringMatchers.create(true, true, false).forPattern(pattern);
      }
    }
  }
}
