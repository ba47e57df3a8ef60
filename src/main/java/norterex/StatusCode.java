/*
 * Fixed set of file status constants, each made of a display label and a one-character code, with
 * prebuilt unmodifiable groupings and helpers that return new mutable sets. The constructor is
 * private and equals is not overridden, so constants are compared by identity. ASSUMED and
 * ASSUMED_MODIFIED share the code 's', so the code alone does not tell them apart.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StatusCode {
  public static final StatusCode MISSING = new StatusCode("Missing", 'X');
  public static final StatusCode UNTRACKED = new StatusCode("Untracked", '?');
  public static final StatusCode MODIFIED = new StatusCode("Modified", 'M');
  public static final StatusCode AS_HEAD = new StatusCode("As HEAD", 'R');
  public static final StatusCode ASSUMED_MODIFIED = new StatusCode("Unchanged (Assumed but Modified)", 's');
  /**
   * The label depends on StatusScanner.checkAssumeUnchangedFiles as read when this class
   * initializes.
   */
  public static final StatusCode ASSUMED = new StatusCode("Unchanged (" + (StatusScanner.checkAssumeUnchangedFiles ? "Assumed and Actually" : "Assumed") + ")", 's');
  public static final StatusCode AS_INDEX = new StatusCode("As Index", '=');
  public static final StatusCode DELETED = new StatusCode("Deleted", 'D');
  public static final StatusCode UNCHANGED = new StatusCode("Unchanged", ' ');
  public static final StatusCode IGNORED = new StatusCode("Ignored", '-');
  public static final StatusCode SKIPPED = new StatusCode("Skipped", '/');

  /**
   * Lists all eleven constants, so a new constant must also be added here.
   */
  public static final Set ALL =
      Collections.unmodifiableSet(new HashSet(Arrays.asList(MISSING, UNTRACKED, MODIFIED, AS_HEAD, ASSUMED_MODIFIED, ASSUMED, AS_INDEX, DELETED, UNCHANGED, IGNORED, SKIPPED)));

  public static final Set KNOWN_SET =
    Collections.unmodifiableSet(new HashSet(Arrays.asList(AS_INDEX, DELETED, UNCHANGED, ASSUMED, ASSUMED_MODIFIED)));

  public static final Set ASSUMED_SET =
    Collections.unmodifiableSet(new HashSet(Arrays.asList(ASSUMED, ASSUMED_MODIFIED)));

  public static Set setOf(StatusCode... list) {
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

  /**
   * Copies the input before removing items, so it also works on the unmodifiable sets above and
   * leaves them untouched.
   */
  public static Set except(Set set, StatusCode... list) {
    Set result = new HashSet(set);
    result.removeAll(Arrays.asList(list));
    return result;
  }

  public static boolean isKnown(StatusCode statusType) {
    return KNOWN_SET.contains(statusType);
  }

  /**
   * Unchanged includes the assumed-unchanged states.
   */
  public static boolean isUnchanged(StatusCode statusType) {
    // A null argument returns false, because it equals no constant and the set does not contain
    // null.
    return statusType == UNCHANGED || ASSUMED_SET.contains(statusType);
  }

  public static boolean isModifiedOrAsHead(StatusCode statusType) {
    return statusType == MODIFIED || statusType == AS_HEAD;
  }

  private final String label;
  private final char code;

  private StatusCode(String label, char code) {
    this.label = label;
    this.code = code;
  }

  public String toString() {
    return label;
  }

  public char getCode() {
    return code;
  }
}
