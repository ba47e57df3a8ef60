/*
 * Holds the two stream suppliers of a diff and whether each side counts as changed;
 * FileDiffProvider uses the flags to pick highlighting and to decide whether to compute an
 * end-of-line note.
 */
package norterex;

public class DiffSides {
    public final InputStreamSupplier left;
    public final InputStreamSupplier right;
    public final boolean leftChanged;
    public final boolean rightChanged;

    public DiffSides(
            final InputStreamSupplier left,
            final InputStreamSupplier right,
            final boolean leftChanged,
            final boolean rightChanged
    ) {
        this.left = left;
        this.right = right;
        this.leftChanged = leftChanged;
        this.rightChanged = rightChanged;
    }
}
