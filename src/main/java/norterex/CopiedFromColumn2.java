package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the right ref as the copy source; the cell stays empty when there is none.
 */
final class CopiedFromColumn2
extends ItemRendererBase {
    public CopiedFromColumn2() {
        super("Copied From");
        this.setAlignment(com.miratra.core.gui.ColumnAlignment.LEFT);
    }

    protected String formatRef(@NotNull FileChange2 change) {
        FilePath ref = change.getRightRef();
        if (ref == null) {
            return null;
        }
        return PathUtils.toDisplayPath(ref);
    }

    protected void fillCell(@NotNull FileChange2 change, @NotNull com.miratra.core.gui.MarkdownWriter cell) {
        String action = this.formatRef(change);
        if (action != null) {
            cell.write(action);
        }
    }

	@Override
	protected String getItemText(Object element) {
		return formatRef((FileChange2)element);
	}

	@Override
	protected void renderCell(Object element, com.miratra.core.gui.MarkdownWriter cell) {
		fillCell((FileChange2)element, cell);
	}
}
