package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed set of instances, so identity comparison is valid. The label is for display and the code
 * is one character.
 */
public final class FileStatusType2 {
    public static final FileStatusType2 conflicted = new FileStatusType2("Conflicted", 'C');
    public static final FileStatusType2 removed = new FileStatusType2("Removed", 'R');
    public static final FileStatusType2 added = new FileStatusType2("Added", 'A');
    public static final FileStatusType2 intentToAdd = new FileStatusType2("Intent to add", 'a');
    public static final FileStatusType2 modified = new FileStatusType2("Modified", 'M');
    public static final FileStatusType2 unchanged = new FileStatusType2("Unchanged", ' ');
    /**
     * 'R' is removed's code, so renamed takes this program's own 'N', as FileStatus4 does.
     */
    public static final FileStatusType2 renamed = new FileStatusType2("Renamed", 'N');
    /**
     * A path whose index entry changed its kind (file, link or submodule) against HEAD; 'T' as in
     * git's own status.
     */
    public static final FileStatusType2 typeChanged = new FileStatusType2("Type Changed", 'T');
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
    public static boolean isChange(FileStatusType2 type) {
        return type != null && type != FileStatusType2.unchanged && type != FileStatusType2.intentToAdd;
    }

    /**
     * Duplicate arguments collapse into one element.
     */
    public static Set setOf(FileStatusType2... statuses) {
        HashSet set = new HashSet();
        set.addAll(Arrays.asList(statuses));
        return set;
    }

    private FileStatusType2(String label, char code) {
        this.label = label;
        this.code = code;
        this.ordinal = nextOrdinal++;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public char getCode() {
        return this.code;
    }

    public int getOrdinal() {
        return this.ordinal;
    }
}
