/*
 * Fixed set of file states, each with a lower-case label returned by toString and a one-character
 * symbol, plus helpers that build sets of states and turn a state into a capitalised word. Only
 * the five constants can exist, so the helpers compare by identity.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class FileStatus3 {

    public static final FileStatus3 TRACKED = new FileStatus3("tracked", " ");

    public static final FileStatus3 UNTRACKED = new FileStatus3("untracked", "?");

    public static final FileStatus3 MISSING = new FileStatus3("missing", "X");

    public static final FileStatus3 IGNORED = new FileStatus3("ignored", "-");

    public static final FileStatus3 SKIPPED = new FileStatus3("skipped", "/");

    @SuppressWarnings("unchecked")
    public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new FileStatus3[] { TRACKED, UNTRACKED, MISSING, IGNORED, SKIPPED })));

    private final String label;

    private final String symbol;

    /**
     * Null gives false, since it is neither constant.
     */
    public static boolean isUntrackedOrMissing(@Nullable FileStatus3 type) {
        return type == UNTRACKED || type == MISSING;
    }

    /**
     * Returns a new mutable HashSet; repeated arguments collapse to one entry.
     */
    public static Set setOf(FileStatus3... types) {
        @SuppressWarnings("unchecked")
        Set result = new HashSet();
        result.addAll(Arrays.asList(types));
        return result;
    }

    /**
     * Copies the set first, so the caller's set is left unchanged.
     */
    public static Set withoutStatuses(Set set, FileStatus3... types) {
        @SuppressWarnings("unchecked")
        Set s = new HashSet(set);
        s.removeAll(Arrays.asList(types));
        return s;
    }

    /**
     * Maps TRACKED to Unchanged and the others to their capitalised label; null or any other value
     * reaches the else branch and throws ConfigurationException.
     */
    public static String describe(FileStatus3 status) {
        if (status == FileStatus3.IGNORED) {
            return "Ignored";
        }
        else if (status == MISSING) {
            return "Missing";
        }
        else if (status == SKIPPED) {
            return "Skipped";
        }
        else if (status == TRACKED) {
            return "Unchanged";
        }
        else if (status == UNTRACKED) {
            return "Untracked";
        }
        else {
            throw new ConfigurationException();
        }
    }

    private FileStatus3(String label, String symbol) {
        this.label = label;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return label;
    }

    public String getSymbol() {
        return symbol;
    }

}
