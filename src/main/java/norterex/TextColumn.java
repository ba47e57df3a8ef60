/*
 * Provides the Text column of the comment table. The sort text comes from the comment's text, the
 * first rendering is styled by the comment itself, and later row updates call the comment's
 * refresh. The Object-typed overrides cast to Comment and delegate to the typed methods.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class TextColumn extends ItemRendererBase {
    public TextColumn() {
        super("Text");
    }

    protected String getText(Comment item) {
        if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        return item.getText();
    }

    protected void fillCell(Comment item, MarkdownWriter cell) {
        if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (cell == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        item.setStyle(cell);
    }

    /**
     * The row index is not used; the "2" in the message is the cell's zero-based parameter
     * position.
     */
    public void fillCellRow(Comment item, int row, MarkdownWriter cell) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (cell == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        item.refresh(cell);
    }

    @Override
    protected String getItemText(Object comment) {
        return this.getText((Comment) comment);
    }

    @Override
    public void updateCell(Object comment, int n, MarkdownWriter markdownWriter) {
        this.fillCellRow((Comment) comment, n, markdownWriter);
    }

    @Override
    protected void renderCell(Object comment, MarkdownWriter markdownWriter) {
        this.fillCell((Comment) comment, markdownWriter);
    }
}
