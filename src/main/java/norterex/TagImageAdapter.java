/*
 * Graph cell with no image whose tooltip text comes from a TooltipWriter delegate. createImage
 * only checks its arguments and returns null. paint checks the writer and hands it to the
 * delegate's draw. A null style, device or writer raises IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownWriter;

class TagImageAdapter extends GraphCell {
    final TooltipWriter tooltipDelegate;
    final GraphRow graphRow;

    TagImageAdapter(GraphRow graphRow, Object value, TooltipWriter tooltipDelegate) {
        super(value);
        this.graphRow = graphRow;
        this.tooltipDelegate = tooltipDelegate;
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
        this.tooltipDelegate.draw(writer);
    }
}
