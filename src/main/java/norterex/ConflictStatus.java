/*
 * Fixed set of conflict kinds, each pairing a display label with an integer code; the private
 * constructor means only these seven constants exist, so instances can be compared with ==.
 * toString gives the label and getCode the number.
 */
package norterex;

public final class ConflictStatus {

    public static final ConflictStatus BOTH_ADDED = new ConflictStatus("Both added", 9);

    public static final ConflictStatus ADDED_BY_US = new ConflictStatus("Added by us", 6);

    public static final ConflictStatus ADDED_BY_THEM = new ConflictStatus("Added by them", 7);

    public static final ConflictStatus BOTH_DELETED = new ConflictStatus("Both deleted", 1);

    public static final ConflictStatus DELETED_BY_THEM = new ConflictStatus("Deleted by them", 10);

    public static final ConflictStatus DELETED_BY_US = new ConflictStatus("Deleted by us", 8);

    public static final ConflictStatus BOTH_MODIFIED = new ConflictStatus("Both modified", 0);

    private final String label;

    private final int code;

    private ConflictStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns the integer given with the constant, for example 0 for BOTH_MODIFIED.
     */
    public int getCode() {
        return code;
    }

}
