package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed set of four states, each with a one-character symbol for display.
 */
public final class FileStatus5 {
  public static final FileStatus5 TRACKED = new FileStatus5("tracked", " ");
  public static final FileStatus5 UNTRACKED = new FileStatus5("untracked", "?");
  public static final FileStatus5 MISSING = new FileStatus5("missing", "X");
  public static final FileStatus5 IGNORED = new FileStatus5("ignored", "-");
  public static final Set ALL;
  private final String name;
  private final String symbol;

  /**
   * Returns a new mutable set; duplicates collapse into one.
   */
  public static Set of(FileStatus5... types) {
    Set result = new HashSet();
    result.addAll(Arrays.asList(types));
    return result;
  }

  public static Set without(Set types, FileStatus5... removed) {
    // Copies the input, so the given set, ALL for example, is never changed.
    Set result = new HashSet(types);
    result.removeAll(Arrays.asList(removed));
    return result;
  }

  private FileStatus5(String name, String symbol) {
    this.name = name;
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return this.name;
  }

  public String getSymbol() {
    return this.symbol;
  }

  static {
    // Read-only, so callers build changed sets through without().
    ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(TRACKED, UNTRACKED, MISSING, IGNORED)));
  }
}
