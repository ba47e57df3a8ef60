/*
 * Table column for file-selection entries that shows each entry's file name beside an icon. The
 * untyped hooks getImage, renderCell and compare cast the item to RepositoryFileEntry and pass it
 * to the typed methods, so a row of any other type fails with ClassCastException. Icons come from
 * the owning panel's view factory, and sorting compares names only, in the direction the up flag
 * gives.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.ColumnStyle;
import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;

/*package*/ class SelectedFileNameColumn extends ItemRendererBase {
    /**
     * Shows the file name with an icon from the panel's view factory.
     */
    final FileSelectionPanel panel;

    /*package*/ SelectedFileNameColumn(FileSelectionPanel panel, String title) {
        super(title);
        this.panel = panel;
        this.setStyle(ColumnStyle.ICON_AND_TEXT);
    }

    /**
     * Writes only the last path element, not the directory.
     */
    protected void fillCell(@NotNull RepositoryFileEntry item, @NotNull MarkdownWriter writer) {
        // These explicit checks repeat the @NotNull contract at run time. The message names the
        // argument by its position: 0 for the item, 1 for the writer.
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (writer == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

        writer.write(item.getPath().getName());
    }

    public PaintedIcon getIcon(@NotNull RepositoryFileEntry item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        // Each call goes to the panel's view factory; nothing is cached in this column.
        return this.panel.viewFactory.createView(item);
    }

    /**
     * Sorts by file name alone; entries with equal names in different repositories compare as
     * equal.
     */
    public int compareRows(@NotNull RepositoryFileEntry a, @NotNull RepositoryFileEntry b, boolean up) {
        // For example, paths a/x.txt and b/x.txt both compare by "x.txt", so the result is 0
        // whichever way up is set.
        if (a == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (b == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

        // The up flag chooses ascending or descending through applyOrder.
        return ObjectUtil.applyOrder(ObjectUtil.compare(a.getPath().getName(), b.getPath().getName()), up);
    }

    @Override
    public PaintedIcon getImage(Object item) {
        return this.getIcon((RepositoryFileEntry)item);
    }

    @Override
    protected void renderCell(Object item, MarkdownWriter writer) {
        this.fillCell((RepositoryFileEntry)item, writer);
    }

    @Override
    public int compare(Object a, Object b, boolean up) {
        return this.compareRows((RepositoryFileEntry)a, (RepositoryFileEntry)b, up);
    }
}
