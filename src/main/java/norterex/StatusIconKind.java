/*
 * Each constant takes the next counter value in declaration order, so FIRST is 0, SECOND is 1,
 * SKIPPED is 7 and COUNT ends at 8.
 */
package norterex;

/**
 * Consecutive column indices of the repository tree's status icons in the shared icon set, one
 * column per node state; each column holds the plain, selected and marked variant.
 */
public final class StatusIconKind {
    /**
     * Counter only feeds the constants below and is left at COUNT after class initialization.
     */
    private static int nextId = 0;
    /**
     * Reordering these lines changes the column each kind points to; a new kind must go before
     * COUNT.
     */
    public static final int FIRST = nextId++;
    public static final int SECOND = nextId++;
    public static final int MODIFIED = nextId++;
    public static final int CONFLICT = nextId++;
    public static final int MERGE = nextId++;
    public static final int MISSING = nextId++;
    public static final int IGNORED = nextId++;
    public static final int SKIPPED = nextId++;
    /**
     * The number of columns; it must stay the last declaration so it counts every index above.
     */
    public static final int COUNT = nextId;

    private StatusIconKind() {
    }
}
