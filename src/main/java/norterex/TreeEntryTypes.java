/*
 * Holds three graph colorings for a selection: the selection's default colors, a forward painter
 * and a backward painter, the last two built from the selection and the commit log cache. getAll
 * returns them in that order as a fixed-size list from Arrays.asList. typeLabel unwraps a
 * delegating wrapper and maps the coloring to its display label.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class TreeEntryTypes {
    private final GraphColors firstRef;
    private final GraphColors secondRef;
    private final GraphColors thirdRef;

    
    public TreeEntryTypes(final SelectionModel selection, final CommitLogCache cache) {
        this.firstRef = selection.getDefaultColors();
        this.secondRef = ForwardPainter.create(selection, cache);
        this.thirdRef = BackwardPainter.create(selection, cache);
    }
    
    
    public List getAll() { return Arrays.asList(this.firstRef, this.secondRef, this.thirdRef); }
    public GraphColors getFirst() { return this.firstRef; }
    public GraphColors getSecond() { return this.secondRef; }
    public GraphColors getThird() { return this.thirdRef; }
    /**
     * Backward painters get the mergable label and forward painters the branch label, checked in
     * that order; any other unwrapped value, null included, falls back to the default label.
     */
    public String typeLabel(@Nullable final GraphColors t) {
        final GraphColors coloring = DelegatingGraphColors.unwrap(t);
        if (coloring instanceof BackwardPainter) { return LogLabels.getMergableColoringLabel(); }
        else if (coloring instanceof ForwardPainter) { return LogLabels.getBranchColoringLabel(); }
        else { return LogLabels.getDefaultColoringLabel(); }
    }
}
