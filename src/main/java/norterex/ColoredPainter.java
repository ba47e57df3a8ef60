/*
 * Wraps another GraphColors and adds selection-based styling on top of the delegate's result.
 * setDevice creates a light orange highlight once, and dispose frees it and clears the field so a
 * later setDevice creates it again. applyTo sets width 1 only when the commit and every connected
 * node are selected. getCellColor returns the highlight for selected nodes when the flag given to
 * the constructor is true, and otherwise the delegate's color.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.RgbColor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public final class ColoredPainter extends DelegatingGraphColors {
    private final boolean dimmed;
    private Color highlightColor;

    public ColoredPainter(GraphColors delegate, boolean active) {
        super(delegate);
        // Both factory methods in this package pass false, so for them cell colors always come
        // from the delegate.
        this.dimmed = active;
    }

    @Override
    public void setDevice(Device device) {
        if (device == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            super.setDevice(device);
            // The null check keeps a repeated setDevice from creating a second color over the
            // first.
            if (this.highlightColor == null) {
                this.highlightColor = RgbColor.LIGHT_ORANGE.toColor(device);
            }

        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.highlightColor != null) {
            this.highlightColor.dispose();
            this.highlightColor = null;
        }

    }

    @Override
    public void applyTo(CommitRef commitversion, List nodes, boolean visited, boolean avaliable, ColorTarget commit) {
        super.applyTo(commitversion, nodes, visited, avaliable, commit);
        // only when the commit and all connected nodes are selected
        if (((RepositoryNode) commitversion.getNode()).isSelected()) {
            Iterator parent = nodes.iterator();

            RefNode revision;
            // The loop returns with width 1 once every node has been seen selected; an unselected
            // node ends it with the delegate's width unchanged, and an empty list still gives
            // width 1.
            do {
                if (!parent.hasNext()) {
                    commit.setWidth(1);
                    return;
                }

                revision = (RefNode) parent.next();
            } while (((RepositoryNode) revision.getValue()).isSelected());

        }
    }

    @Override
    public Color getCellColor(RefNode refNode, boolean selected, boolean preselected) {
        if (refNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (this.dimmed && ((RepositoryNode) refNode.getValue()).isSelected()) {
            return this.highlightColor;
        } else {
            return super.getCellColor(refNode, selected, preselected);

        }
    }
}
