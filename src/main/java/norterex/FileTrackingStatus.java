/*
 * Defines exactly four tracking states, each with a name used as its text and a one-character
 * symbol. The constructor is private and equals is not overridden, so the four constants are the
 * only instances and sets compare them by identity. ALL is read-only, while of and without always
 * build fresh mutable sets from it.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed set of four states, each with a one-character symbol for display.
 */
public final class FileTrackingStatus {
  /**
   * The symbol of a tracked file is a blank, so it takes up one column without showing a mark.
   */
  public static final FileTrackingStatus TRACKED = new FileTrackingStatus("tracked", " ");
  public static final FileTrackingStatus UNTRACKED = new FileTrackingStatus("untracked", "?");
  public static final FileTrackingStatus MISSING = new FileTrackingStatus("missing", "X");
  public static final FileTrackingStatus IGNORED = new FileTrackingStatus("ignored", "-");
  /**
   * Raw Set, so callers get no element type and must cast what they take out of it.
   */
  public static final Set ALL;
  private final String name;
  private final String symbol;

  /**
   * Returns a new mutable set; duplicates collapse into one.
   */
  public static Set of(FileTrackingStatus... types) {
    // A HashSet gives no fixed order, so the states come out in no particular sequence when
    // iterated.
    Set result = new HashSet();
    result.addAll(Arrays.asList(types));
    return result;
  }

  public static Set without(Set types, FileTrackingStatus... removed) {
    // Copies the input, so the given set, ALL for example, is never changed.
    Set result = new HashSet(types);
    result.removeAll(Arrays.asList(removed));
    return result;
  }

  /**
   * Private, so no state beyond the four constants can be created.
   */
  private FileTrackingStatus(String name, String symbol) {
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
