/*
 * Paints a ref label followed by a branch label pulled left so the two join, and returns the
 * branch label's right edge. Both labels are painted in tag mode with the same row and style.
 */
package norterex;

import org.eclipse.swt.graphics.GC;

class ShiftedRefPainter extends RefPainter {
    final RefLabelPainter refLabel;
    final BranchLabelPainter branchLabel;
    final GraphRow graphRow;

    ShiftedRefPainter(GraphRow graphRow, RefNode value, RefLabelPainter refLabel, BranchLabelPainter branchLabel) {
        super(value);
        this.graphRow = graphRow;
        this.refLabel = refLabel;
        this.branchLabel = branchLabel;
    }

    @Override // norterex.RefPainter
    public int paint(int x, int y, int headHeight, boolean isTag, ItemStyle style, GC gc) {
        int refRight = this.refLabel.paint(x, y, headHeight, true, style, gc);
        // the branch label overlaps the rounded notch of the ref label
        int overlap = (int) (0.5f * RefPainter.offsetLeft(headHeight) / 2.0f);
        return this.branchLabel.paint(refRight - overlap - 3, y, headHeight, true, style, gc);
    }
}
