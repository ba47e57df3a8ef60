/*
 * Graph cell that renders its painter into an image through GraphRow.renderImage for a given style
 * and device. Its tooltip paint only checks the writer and writes nothing, so the cell offers an
 * image but no text. A null style, device or writer raises IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownWriter;

class RefBranchImageAdapter extends GraphCell {
    final RefPainter painter;
    final GraphRow graphRow;

    RefBranchImageAdapter(GraphRow graphRow, Object value, RefPainter painter) {
        super(value);
        this.graphRow = graphRow;
        this.painter = painter;
    }

    @Override // norterex.GraphCell
    public Image createImage(ItemStyle style, Device device) {
        if (style == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (device == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return GraphRow.renderImage(this.painter, style, device);
    }

    @Override // norterex.GraphCell
    public void paint(MarkdownWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }
}
