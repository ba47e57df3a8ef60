/*
 * Hands out consecutive int ids by post-incrementing one shared counter in declaration order, so
 * ICON_ID_1 is 0 and ICON_ID_17 is 16. Because counter++ is not a constant expression, the values
 * are fixed at class initialization; inserting or reordering a field shifts every later id.
 */
package norterex;

public final class IconIndex {

    /**
     * Starts at the default 0 and ends at 17 after initialization, the next unassigned id.
     */
    private static int counter;

    public static final int ICON_ID_1 = counter++;
    public static final int ICON_ID_2 = counter++;
    public static final int ICON_ID_3 = counter++;
    public static final int ICON_ID_4 = counter++;
    public static final int ICON_ID_5 = counter++;
    public static final int ICON_ID_6 = counter++;
    public static final int ICON_ID_7 = counter++;
    public static final int ICON_ID_8 = counter++;
    public static final int ICON_ID_9 = counter++;
    public static final int ICON_ID_10 = counter++;
    public static final int ICON_ID_11 = counter++;
    public static final int ICON_ID_12 = counter++;
    public static final int ICON_ID_13 = counter++;
    public static final int ICON_ID_14 = counter++;
    public static final int ICON_ID_15 = counter++;
    public static final int ICON_ID_16 = counter++;
    public static final int ICON_ID_17 = counter++;
}
