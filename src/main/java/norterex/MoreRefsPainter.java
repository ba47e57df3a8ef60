/*
 * Paints a "<N more refs>" placeholder for refs that did not fit in the row, where N is the sum of
 * the counts of the given rows, and keeps those rows for a tooltip to list. The label's x and
 * colors are fixed at construction. The x passed to paint only records the bounds.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;

class MoreRefsPainter extends RefPainter {
    private final int x;
    private final Color foreground;
    private final Color background;
    private final IndexedItemStyle style;
    private final List refs;
    private final int hiddenCount;
    final GraphRow graphRow;

    public MoreRefsPainter(GraphRow graphRow, List refs, int x, Color foreground, Color background, IndexedItemStyle style) {
        super(graphRow);
        this.graphRow = graphRow;
        this.refs = refs;
        this.x = x;
        this.foreground = foreground;
        this.background = background;
        this.style = style;
        int hiddenCount = 0;
        // Every element of refs must be a RefRow or the cast fails. The sum is taken once here, so
        // later changes to the rows do not change the label.
        for (RefRow ref : (List<RefRow>) refs) {
            hiddenCount += ref.getCount();
        }
        this.hiddenCount = hiddenCount;
    }

    @Override // norterex.RefPainter
    public int paint(int rowWidth, int y, int height, boolean isTag, ItemStyle style, GC gc) {
        setBounds(rowWidth, height);
        // A count below 2 reads "ref" and 2 or more reads "refs"; for example, 5 gives "<5 more
        // refs>".
        int nextWidth = TextPainter.draw(this.x, y, height, gc, "<" + this.hiddenCount + " more ref" + (this.hiddenCount < 2 ? "" : "s") + ">", this.foreground, this.background, SwtThreads.getResources().getColor(RgbColor.GRAY), this.style, null);
        setRight(nextWidth);
        return nextWidth;
    }

    public List getRefs() {
        return this.refs;
    }
}
