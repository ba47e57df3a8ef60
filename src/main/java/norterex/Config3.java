/*
 * Holds a configuration read from the output of the config command as a map from section name to a
 * map of key to value. load runs the command through HgCommand with ConfigParser, which calls
 * parse. After that, the instance is read only through the getters, which never change the maps.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public
class Config3 {

  /**
   * Maps section name to a map of key name to value string; keys without a dot live under the
   * empty section name.
   */
  private final Map sections;

  public static Config3 load(CommandRunner runner) {
    if (runner == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "smartgit/Config3", "load"));
    }
    // The cast trusts runForResult to return what ConfigParser produced; a null result throws
    // IllegalStateException.
    Config3 config = (Config3)new HgCommand("config", runner).runForResult(new ConfigParser());
    if (config == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return config;
  }

  public static Config3 parse(TokenReader reader)
      throws IOException {

    Map sections = new HashMap();

    for (;;) {
      String line = reader.readRawLine();
      if (line == null) {
        break;
      }
      // Lines without '=' are skipped. Splitting at the first '=' lets values contain further '='
      // signs, and the value is kept untrimmed.
      int equal = line.indexOf("=");
      if (equal < 0) {
        continue;
      }

      String key = line.substring(0, equal);
      String value = line.substring(equal + 1);

      String section;
      String name;

      // Only the first dot splits, so a.b.c=1 gives section a, key b.c and value 1, while
      // ui.username=jo gives section ui and key username.
      int dot = key.indexOf(".");
      if (dot >= 0) {
        section = key.substring(0, dot);
        name = key.substring(dot + 1);
      }
      else {
        section = "";
        name = key;
      }

      Map sectionKeys = (Map)sections.get(section);
      if (sectionKeys == null) {
        sectionKeys = new HashMap();
        sections.put(section, sectionKeys);
      }
      // A key repeated within a section keeps the last value read.
      sectionKeys.put(name, value);
    }

    Config3 config = new Config3(sections);
    if (config == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return config;
  }

  private Config3(@NotNull Map sections) {
    if (sections == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "smartgit/Config3", "<init>"));
    }
    this.sections = sections;
  }

  @NotNull
  public Set getSections() {
    // The view reflects the map but cannot change it.
    Set set = Collections.unmodifiableSet(sections.keySet());
    if (set == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return set;
  }

  @NotNull
  public Set getKeys(@NotNull String section) {
    if (section == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "smartgit/Config3", "getKeys"));
    }
    Map map = (Map)sections.get(section);
    Set set;
    if (map != null) {
      set = Collections.unmodifiableSet(map.keySet());
    }
    else {
      // An unknown section yields an empty set rather than null.
      set = Collections.emptySet();
    }
    if (set == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return set;
  }

  public String get(@NotNull String section, @NotNull String key) {
    if (section == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "smartgit/Config3", "get"));
    }
    if (key == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1", "smartgit/Config3", "get"));
    }
    Map map = (Map)sections.get(section);
    // Null means either the section or the key is absent.
    return map == null ? null : (String)map.get(key);
  }
}
