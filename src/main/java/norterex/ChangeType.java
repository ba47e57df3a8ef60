package norterex;

/**
 * Change type.
 * <p>
 * Change type can be one of the following:
 * <ul>
 *   <li>addition of the entry
 *   <li>copy of the entry
 *   <li>deletion of the entry
 *   <li>modification of the contents or mode of the entry
 *   <li>change in the type of the entry
 *   <li>renaming of the entry
 *   <li>unknown
 * </ul>
 */
public final class ChangeType {
  public static final ChangeType ADDED = new ChangeType("A");
  public static final ChangeType COPIED = new ChangeType("C");
  public static final ChangeType DELETED = new ChangeType("D");
  public static final ChangeType MODIFIED = new ChangeType("M");
  /**
   * The lowercase "m" keeps this distinct from MODIFIED's "M".
   */
  public static final ChangeType TYPE_CHANGED = new ChangeType("m");
  public static final ChangeType RENAMED = new ChangeType("R");
  public static final ChangeType UNKNOWN = new ChangeType("N");
  /**
   * No change: a text view's content is as it was loaded.
   */
  public static final ChangeType NONE = new ChangeType("");
  private final String code;

  /**
   * The constructor is private, so only these instances exist and they can be compared with
   * ==.
   */
  private ChangeType(String code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return this.code;
  }
}
