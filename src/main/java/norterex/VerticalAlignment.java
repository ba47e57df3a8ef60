/*
 * Fixed set of two named alignment values, each with a label returned by toString and an order
 * number. The private constructor keeps code outside this class from creating more instances.
 */
package norterex;

public final class VerticalAlignment {
    public static final VerticalAlignment CENTER_TOP = new VerticalAlignment("center-top", 1);
    public static final VerticalAlignment CENTER_BOTTOM = new VerticalAlignment("center-bottom", 2);
    private final String label;
    private final int order;

    private VerticalAlignment(String label, int order) {
        this.label = label;
        this.order = order;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public int getOrder() {
        return this.order;
    }
}
