/*
 * Integer constants numbered 0 to 7 by a static counter in declaration order, so the order of the
 * lines sets each value.
 */
package norterex;

public final class Kind {
    private static int nextValue = 0;
    public static final int FIRST = nextValue++;
    public static final int SECOND = nextValue++;
    public static final int THIRD = nextValue++;
    public static final int FOURTH = nextValue++;
    public static final int FIFTH = nextValue++;
    public static final int SIXTH = nextValue++;
    public static final int SEVENTH = nextValue++;
    public static final int EIGHTH = nextValue++;

    public Kind() {
    }
}
