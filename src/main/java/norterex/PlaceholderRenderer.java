/*
 * An item model with no image that renders itself as a literal ellipsis. It rejects a null writer
 * with IllegalArgumentException.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.swt.graphics.Image;

final class PlaceholderRenderer extends BaseItemModel {

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public void renderTo(MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            markdownWriter.write("...");
        }
    }
}
