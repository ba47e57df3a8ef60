/*
 * Builds an AccountTable with message, branch and author columns and hooks two SWT table events
 * into it. SetData colors each commit row as it is filled, and EraseItem replaces the native
 * selection highlight with one driven by the colors object. setCommits swaps the rows and tool
 * tip, then lays out again through the subclass if layoutOnChange is set. Both listeners skip
 * items whose data is not a CommitRow, so such rows keep the widget defaults.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ValueListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the commit list views: a table of commit rows drawn in the colors the subclass gives,
 * with the row that the colors count as selected shown selected. Subclasses decide whether the
 * rows are laid out again on each change and whether the view can be compact.
 */
public abstract class CommitViewBase {
    /**
     * The table that setCommits fills and that both event listeners read.
     */
    @NotNull
    private final AccountTable view;
    @NotNull
    private final CommitColorsBase colors;
    /**
     * Fixed at construction and checked by setCommits after every change of rows.
     */
    private final boolean layoutOnChange;

    /**
     * @param layoutOnChange whether {@link #updateLayout()} runs each time the commits are set
     * @param compact        whether the view starts compact
     */
    protected CommitViewBase(@NotNull Composite parent, @NotNull CommitColorsBase colors, @NotNull ViewSettings options, @NotNull Palette palette,
                             boolean layoutOnChange, boolean compact, @NotNull Metrics metrics, @NotNull Comparators comparators, @NotNull ViewFilters filters) {
        this.colors = colors;
        this.layoutOnChange = layoutOnChange;
        // The table widget is created under parent here, so it exists before the listeners below
        // are registered on it.
        this.view = new AccountTable(false, parent);
        view.addColumn(new CommitMessageProvider());
        view.addColumn(new BranchColumn());
        view.addColumn(new AuthorColumn());
        final Table table = view.getTable();
        // Registered after the table's own fill listener, so the colors apply to filled items.
        table.addListener(SWT.SetData, this::colorItem);
        table.addListener(SWT.EraseItem, this::eraseItem);
        // This runs inside the superclass constructor, before the subclass constructor body. A
        // setCompact override therefore sees the subclass's own fields not yet assigned. When
        // compact is false nothing is called here.
        if (compact) {
            setCompact(true);
        }
    }

    /**
     * Lays the rows out again for the current size and mode.
     */
    protected abstract void updateLayout();

    public abstract void setCompact(boolean compact);

    @NotNull
    public final AccountTable getView() {
        return view;
    }

    @NotNull
    public final Control getControl() {
        return view.getControl();
    }

    /**
     * Told the value of a clicked cell, such as the commit of a row.
     */
    public final void setValueListener(@NotNull ValueListener listener) {
        view.addListener(listener);
    }

    /**
     * Shows the list's rows; the revision range they come from is the table's tool tip.
     */
    protected final void setCommits(@NotNull CommitList list, @NotNull String revisionRange) {
        view.getTable().setToolTipText(revisionRange);
        // The raw cast hands the rows to setItems whatever the declared element type of the list.
        view.setItems((List) list.getRows());
        // When this is false, the rows keep their previous layout until updateLayout is called
        // some other way.
        if (layoutOnChange) {
            updateLayout();
        }
    }

    private void colorItem(@NotNull Event event) {
        final TableItem item = (TableItem) event.item;
        if (!(item.getData() instanceof CommitRow)) {
            return;
        }
        final CommitRow row = (CommitRow) item.getData();
        // The color falls back in three steps: the row color, then the text color, then the
        // default. For example, a row with no row color but a text color gets the text color. If
        // all three are null the foreground is set to null, which SWT takes as the table's
        // default.
        Color color = colors.getRowColor(row);
        if (color == null) {
            color = colors.getTextColor(row);
        }
        if (color == null) {
            color = colors.getDefaultColor(row);
        }
        item.setForeground(color);
    }

    /**
     * Draws the selection where the colors say a row is selected, instead of the widget's own.
     */
    private void eraseItem(@NotNull Event event) {
        if (!(event.item.getData() instanceof CommitRow)) {
            return;
        }
        // The colors object receives the widget's own selected state and answers the final one. It
        // can therefore select a row the widget has not selected, or unselect one it has.
        final boolean selected = colors.isSelected((CommitRow) event.item.getData(), (event.detail & SWT.SELECTED) != 0);
        // Clearing the SELECTED bit always suppresses the native highlight, even for a selected
        // row, so the only selection drawn is the one below.
        event.detail &= ~SWT.SELECTED;
        if (selected) {
            final Table table = view.getTable();
            event.gc.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
            // The fill starts at x 0 and covers the full client width, so the highlight spans
            // every column and not just the cell being erased.
            event.gc.fillRectangle(0, event.y, table.getClientArea().width, event.height);
            // The foreground set here becomes the text color of the selected row's cell.
            event.gc.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
        }
    }
}
