/*
 * Cell renderer that takes both the image and the markdown output directly from the item model and
 * ignores the cell context.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class PullRequestIconRenderer extends ImageCellRenderer<BaseItemModel> {
    @Override
    protected Image createImage(@NotNull BaseItemModel base, @NotNull CellContext context) {
        return base.getImage();
    }

    @Override
    public void renderTo(@NotNull BaseItemModel base, @NotNull CellContext context, @NotNull MarkdownWriter builder) {
        base.renderTo(builder);
    }
}
