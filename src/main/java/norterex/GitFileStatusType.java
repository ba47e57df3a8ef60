/*
 * Works like an enum: eight constants each carry a display label, a one-character code and an
 * ordinal counted up as they are created. The private constructor keeps the set fixed, and
 * isChange and setOf work on these shared instances.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed set of instances, so identity comparison is valid. The label is for display and the code
 * is one character.
 */
public final class GitFileStatusType {
    public static final GitFileStatusType conflicted = new GitFileStatusType("Conflicted", 'C');
    public static final GitFileStatusType removed = new GitFileStatusType("Removed", 'R');
    public static final GitFileStatusType added = new GitFileStatusType("Added", 'A');
    /**
     * Its code is lowercase, so it differs from added's 'A' only by case.
     */
    public static final GitFileStatusType intentToAdd = new GitFileStatusType("Intent to add", 'a');
    public static final GitFileStatusType modified = new GitFileStatusType("Modified", 'M');
    public static final GitFileStatusType unchanged = new GitFileStatusType("Unchanged", ' ');
    /**
     * 'R' is removed's code, so renamed takes this program's own 'N', as FileChangeStatus does.
     */
    public static final GitFileStatusType renamed = new GitFileStatusType("Renamed", 'N');
    /**
     * A path whose index entry changed its kind (file, link or submodule) against HEAD; 'T' as in
     * git's own status.
     */
    public static final GitFileStatusType typeChanged = new GitFileStatusType("Type Changed", 'T');
    /**
     * Has no initializer, so it starts at zero and ordinals follow declaration order: conflicted 0
     * through unchanged 5, then renamed 6 and typeChanged 7. Reordering the constants changes them.
     */
    private static int nextOrdinal;
    private final String label;
    private final char code;
    private final int ordinal;

    /**
     * Null, unchanged and intentToAdd do not count as changes.
     */
    public static boolean isChange(GitFileStatusType type) {
        // For example, isChange(modified) and isChange(conflicted) are true, and
        // isChange(intentToAdd) is false.
        return type != null && type != GitFileStatusType.unchanged && type != GitFileStatusType.intentToAdd;
    }

    /**
     * Duplicate arguments collapse into one element.
     */
    public static Set setOf(GitFileStatusType... statuses) {
        // A raw HashSet. The class does not override equals or hashCode, so membership is by
        // identity, which suits the fixed instances.
        HashSet set = new HashSet();
        set.addAll(Arrays.asList(statuses));
        return set;
    }

    private GitFileStatusType(String label, char code) {
        this.label = label;
        this.code = code;
        // Post-increment: the first constant gets 0, and the counter then holds 1.
        this.ordinal = nextOrdinal++;
    }

    @Override
    public String toString() {
        // Returns the label, so printing a status shows, for example, Intent to add and not the
        // code.
        return this.label;
    }

    public char getCode() {
        return this.code;
    }

    public int getOrdinal() {
        return this.ordinal;
    }
}
