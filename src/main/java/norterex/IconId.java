/*
 * The constants take their values from a static counter in declaration order, so FIRST is 0,
 * SIXTEENTH is 15 and COUNT is 16. Inserting or reordering a line shifts every later value.
 * IconKind uses these values as column indices into an icon strip.
 */
package norterex;

// Consecutive icon indices; COUNT is the number of indices defined above.
public final class IconId {
    /**
     * Read only while the class is being initialized.
     */
    private static int nextId = 0;
    public static final int FIRST = nextId++;
    public static final int SECOND = nextId++;
    public static final int THIRD = nextId++;
    public static final int FOURTH = nextId++;
    public static final int FIFTH = nextId++;
    public static final int SIXTH = nextId++;
    public static final int SEVENTH = nextId++;
    public static final int EIGHTH = nextId++;
    public static final int NINTH = nextId++;
    public static final int TENTH = nextId++;
    public static final int ELEVENTH = nextId++;
    public static final int TWELFTH = nextId++;
    public static final int THIRTEENTH = nextId++;
    public static final int FOURTEENTH = nextId++;
    public static final int FIFTEENTH = nextId++;
    public static final int SIXTEENTH = nextId++;
    public static final int COUNT = nextId;

    public IconId() {
    }
}
