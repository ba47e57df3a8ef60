/*
 * Graph cell with no image that writes the tooltip for a "<N more refs>" placeholder. It groups
 * the hidden refs' tooltips under bold "Branches:" and "Tags:" headings. It walks the
 * placeholder's rows and each row's pairs, sending a view to tags when it is removable and to
 * branches otherwise. It stops after a fixed number of items, and once the limit is reached it
 * ends the text with an italic "...".
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownWriter;

class RefTooltipWriter extends GraphCell {
    final MoreRefsPainter moreRefs;
    final GraphRow graphRow;

    RefTooltipWriter(GraphRow graphRow, Object value, MoreRefsPainter moreRefs) {
        super(value);
        this.graphRow = graphRow;
        this.moreRefs = moreRefs;
    }

    @Override // norterex.GraphCell
    public Image createImage(ItemStyle style, Device device) {
        if (style == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (device == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return null;
    }

    @Override // norterex.GraphCell
    public void paint(MarkdownWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List branches = new ArrayList();
        List tags = new ArrayList();
        // The limit check runs before each item is added, so up to 21 items are collected, and the
        // next pair ends both loops. The final "..." test uses the same count, so it appears once
        // 21 items have been collected.
        int itemsWritten = 0;
        Iterator rowIterator = this.moreRefs.getRefs().iterator();
        // The label lets the limit check leave the outer row loop as well as the inner pair loop.
        rows:
        while (rowIterator.hasNext()) {
            Iterator pairIterator = ((RefRow) rowIterator.next()).iterator();
            while (pairIterator.hasNext()) {
                // Each pair's first element must be a NodeView. Its tooltip string is added in the
                // order met, within its group.
                Pair pair = (Pair) pairIterator.next();
                if (itemsWritten > 20) {
                    break rows;
                }
                ((((NodeView) pair.getFirst()).isRemovable() ? tags : branches)).add(((NodeView) pair.getFirst()).getTooltip());
                itemsWritten++;
            }
        }
        // Each entry follows one line break after its heading. Two breaks separate the tag section
        // from a branch section above it.
        if (!branches.isEmpty()) {
            writer.setBold(true);
            writer.write("Branches:");
            writer.setBold(false);
            Iterator branchIterator = branches.iterator();
            while (branchIterator.hasNext()) {
                String branchName = (String) branchIterator.next();
                writer.newLines(1);
                writer.write(branchName);
            }
        }
        if (!tags.isEmpty()) {
            if (!branches.isEmpty()) {
                writer.newLines(2);
            }
            writer.setBold(true);
            writer.write("Tags:");
            writer.setBold(false);
            Iterator tagIterator = tags.iterator();
            while (tagIterator.hasNext()) {
                String tagName = (String) tagIterator.next();
                writer.newLines(1);
                writer.write(tagName);
            }
        }
        if (itemsWritten > 20) {
            writer.setItalic(true);
            writer.newLines(1);
            writer.write("...");
            writer.setItalic(false);
        }
    }
}
