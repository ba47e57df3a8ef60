/*
 * Fixed set of work tree status constants identified by label, with groupings and two predicates
 * that classify a status. The constructor is private and equals is not overridden, so the ==
 * checks and set lookups work by identity.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class WorkTreeStatus {
  public static final WorkTreeStatus EMPTY =
    new WorkTreeStatus("Empty");
  public static final WorkTreeStatus MISSING =
    new WorkTreeStatus("Missing");
  public static final WorkTreeStatus MODIFIED =
    new WorkTreeStatus("Modified");
  public static final WorkTreeStatus NESTED_ROOT =
    new WorkTreeStatus("Nested Root");
  public static final WorkTreeStatus SKIPPED =
    new WorkTreeStatus("Skipped");
  public static final WorkTreeStatus UNINITIALIZED =
    new WorkTreeStatus("Uninitialized");

  public static final WorkTreeStatus UNCHANGED =
    new WorkTreeStatus("Unchanged");
  /**
   * The label depends on StatusScanner.checkAssumeUnchangedFiles as read when this class
   * initializes.
   */
  public static final WorkTreeStatus UNCHANGED_ASSUMED =
    new WorkTreeStatus("Unchanged (" + (StatusScanner.checkAssumeUnchangedFiles ? "Assumed and Actually" : "Assumed") + ")");
  public static final WorkTreeStatus UNCHANGED_ASSUMED_MODIFIED =
    new WorkTreeStatus("Unchanged (Assumed but Modified)");

  public static final WorkTreeStatus UNKNOWN =
    new WorkTreeStatus("Unknown");

  public static final WorkTreeStatus URL_MISMATCH =
    new WorkTreeStatus("URL Mismatch");

  /**
   * Lists all eleven constants, so a new constant must also be added here.
   */
  public static final Set ALL =
      Collections.unmodifiableSet(new HashSet(Arrays.asList(EMPTY, MISSING, MODIFIED, NESTED_ROOT, UNINITIALIZED, UNCHANGED,
                                                            UNCHANGED_ASSUMED, UNCHANGED_ASSUMED_MODIFIED, UNKNOWN, URL_MISMATCH, SKIPPED)));

  public static final Set UNCHANGED_SET =
    Collections.unmodifiableSet(new HashSet(Arrays.asList(UNCHANGED, UNCHANGED_ASSUMED, UNCHANGED_ASSUMED_MODIFIED)));

  /**
   * Unlike the other groupings, this one is built with setOf and is not wrapped as unmodifiable.
   */
  public static final Set ASSUMED_SET =
    setOf(UNCHANGED_ASSUMED, UNCHANGED_ASSUMED_MODIFIED);

  private final String label;

  /**
   * True for the three unchanged variants, MODIFIED and URL_MISMATCH. MISSING, EMPTY,
   * UNINITIALIZED, NESTED_ROOT, SKIPPED and UNKNOWN are not reportable.
   */
  public static boolean isReportable(WorkTreeStatus status) {
    return UNCHANGED_SET.contains(status) || status == MODIFIED || status == URL_MISMATCH;
  }

  /**
   * The unchanged variants, EMPTY and SKIPPED are always ignorable. UNINITIALIZED is ignorable
   * only when the flag is set, and MODIFIED, MISSING and URL_MISMATCH never are.
   */
  public static boolean isIgnorable(WorkTreeStatus status, boolean ignoreUninitialized) {
    return UNCHANGED_SET.contains(status) || status == EMPTY || status == SKIPPED || (ignoreUninitialized && status == UNINITIALIZED);
  }

  public static Set setOf(WorkTreeStatus... list) {
    Set set = new HashSet();
    set.addAll(Arrays.asList(list));
    return set;
  }

  public static Set union(Set set1, Set set2) {
    Set set = new HashSet();
    set.addAll(set1);
    set.addAll(set2);
    return set;
  }

  private WorkTreeStatus(String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }
}
