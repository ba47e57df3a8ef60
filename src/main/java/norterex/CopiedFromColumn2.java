/*
 * Left-aligned table column titled "Copied From" that shows the display form of a changed file's
 * right-side path. getItemText and renderCell both cast the row to CommitFileChange and take their
 * text from formatRef.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CopiedFromColumn2
extends ItemRendererBase {
    public CopiedFromColumn2() {
        super("Copied From");
        this.setAlignment(com.miratra.core.gui.ColumnAlignment.LEFT);
    }

    protected String formatRef(@NotNull CommitFileChange change) {
        FilePath ref = change.getRightRef();
        // A change with no right path yields null; fillCell then writes nothing and the cell stays
        // empty.
        if (ref == null) {
            return null;
        }
        return PathUtils.toDisplayPath(ref);
    }

    protected void fillCell(@NotNull CommitFileChange change, @NotNull com.miratra.core.gui.MarkdownWriter cell) {
        String action = this.formatRef(change);
        if (action != null) {
            cell.write(action);
        }
    }

	@Override
	protected String getItemText(Object element) {
		return formatRef((CommitFileChange)element);
	}

	@Override
	protected void renderCell(Object element, com.miratra.core.gui.MarkdownWriter cell) {
		fillCell((CommitFileChange)element, cell);
	}
}
