/*
 * Base for SWT table columns that draw rows of one type. Cell text flows from renderCell or
 * getItemText into SWT through fillItem, getText and updateCell, and sorting compares the same
 * text. Measure and paint events pass through handleEvent to handleItemEvent, which makes room for
 * the row's icon and draws it. The column remembers every table it was added to, answers
 * getContext with the latest, and refreshes a row in all of them after an action on it. By default
 * a column is right-aligned, in TEXT mode, shows icon and text, and has no flags.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ColumnMode;
import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.ColumnFlags;
import com.miratra.core.gui.ColumnStyle;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.TableEventHandler;
import com.miratra.core.gui.TableViewContext;

/**
 * A titled table column over rows of type T: a subclass writes each row's cell (renderCell), or
 * gives its plain text (getItemText), and may add an icon and an order for sorting. A subclass
 * overrides at least one of renderCell and getItemText, as each falls back on the other.
 */
public abstract class ItemRendererBase<T> implements TableEventHandler, ColumnProvider<T> {
  /** Space between the icon and the text. */
  private static final int ICON_GAP = 4;

  @NotNull
  private final String title;
  /**
   * Tables are kept in the order they were added. A table added twice is listed twice, and
   * removeListener drops only its first entry.
   */
  private final List<AccountTable> tables = new ArrayList<AccountTable>();
  @NotNull
  private ColumnAlignment alignment = ColumnAlignment.RIGHT;
  @NotNull
  private ColumnMode columnMode = ColumnMode.TEXT;
  /**
   * Bit set of ColumnFlags values; only SORTABLE is read here, and zero means not sortable.
   */
  private int flags;
  @NotNull
  private ColumnStyle style = ColumnStyle.ICON_AND_TEXT;

  protected ItemRendererBase(@NotNull String title) {
    this.title = title;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getName() {
    return title;
  }

  protected void setAlignment(@NotNull ColumnAlignment alignment) {
    this.alignment = alignment;
  }

  /** Whether a too wide text is cut at its end (TEXT) or in the middle of the path (PATH). */
  protected void setColumnMode(@NotNull ColumnMode columnMode) {
    this.columnMode = columnMode;
  }

  /** Whether the cells show the row's icon before the text. */
  protected void setStyle(@NotNull ColumnStyle style) {
    this.style = style;
  }

  /** Sets the {@link ColumnFlags}, combined with or. */
  protected void setFlags(int flags) {
    this.flags = flags;
  }

  @Override
  public boolean isSortable() {
    return (flags & ColumnFlags.SORTABLE) != 0;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public void addListener(AccountTable listener) {
    tables.add(listener);
  }

  @Override
  public void removeListener(AccountTable listener) {
    tables.remove(listener);
  }

  /** The table the column was added to last, or null while it is in none. */
  @Override
  @Nullable
  public TableViewContext getContext() {
    return tables.isEmpty() ? null : tables.get(tables.size() - 1);
  }

  /** Writes the row's cell; by default its plain text. */
  protected void renderCell(@NotNull T item, @NotNull MarkdownWriter writer) {
    // A null text writes nothing, so the cell stays empty.
    final String text = getItemText(item);
    if (text != null) {
      writer.write(text);
    }
  }

  /** The row's plain text, null for none; by default what renderCell writes. */
  @Nullable
  protected String getItemText(@NotNull T item) {
    final MarkdownBuffer buffer = new MarkdownBuffer();
    renderCell(item, buffer);
    return buffer.getText();
  }

  /** The icon shown before the cell's text, or null for none. */
  @Nullable
  public PaintedIcon getImage(@NotNull Object item) {
    return null;
  }

  /** How the row shows: visible and enabled, in the table's colours. */
  @NotNull
  public ItemStyle styleFor(@NotNull T item) {
    return new ItemStyle(true, true, false, null, null);
  }

  /** Compares two rows by their text, ignoring case; the order is reversed unless ascending. */
  @SuppressWarnings("unchecked")
  public int compare(Object first, Object second, boolean ascending) {
    final String text1 = getItemText((T) first);
    final String text2 = getItemText((T) second);
    // A null text sorts as empty. Locale.ROOT makes the lowercasing independent of the user's
    // locale, so the order is the same on every machine.
    final int result = (text1 != null ? text1 : "").toLowerCase(Locale.ROOT).compareTo((text2 != null ? text2 : "").toLowerCase(Locale.ROOT));
    return ObjectUtil.applyOrder(result, ascending);
  }

  @Override
  @SuppressWarnings("unchecked")
  public String getText(Object item) {
    return getItemText((T) item);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void updateCell(Object item, int index, MarkdownWriter output) {
    renderCell((T) item, output);
  }

  /** Sets the text of the item's cell at the index, in the colour of the row's style. */
  @Override
  @SuppressWarnings("unchecked")
  public void fillItem(TableItem tableItem, int index, Object item) {
    // getText goes through getItemText, so a subclass that overrides only renderCell renders each
    // cell into a buffer first.
    final String text = getText(item);
    // A null text clears the cell rather than leaving behind the old text of a reused item.
    tableItem.setText(index, text != null ? shorten(tableItem, index, text) : "");
    final ItemStyle style = styleFor((T) item);
    // Rows that are not both visible and enabled take the system's disabled text colour. Otherwise
    // the style's colour is used, and in SWT a null colour gives back the table's default
    // foreground.
    final Color color = style.isVisibleAndEnabled() ? style.color : tableItem.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND);
    tableItem.setForeground(index, color);
  }

  /** Hands a measure or paint event of a table item on with the row the item holds. */
  @Override
  public void handleEvent(Event event) {
    // Events with no item, or with no row data attached to the item, are ignored.
    if (event.item != null && event.item.getData() != null) {
      handleItemEvent(event, event.item.getData());
    }
  }

  /** Makes room for the row's icon when the cell is measured, and paints it when it is painted. */
  @Override
  public void handleItemEvent(Event event, Object data) {
    // With a text-only style or a null icon the event is left untouched, so SWT measures and
    // paints the text alone.
    final PaintedIcon icon = style == ColumnStyle.ICON_AND_TEXT ? getImage(data) : null;
    if (icon == null) {
      return;
    }
    if (event.type == SWT.MeasureItem) {
      // Worked: a 16-pixel icon widens the measured cell by 20 pixels, and raises its height to 16
      // if it was lower.
      event.width += icon.getWidth() + ICON_GAP;
      event.height = Math.max(event.height, icon.getHeight());
    }
    else if (event.type == SWT.PaintItem) {
      int x = event.x;
      if (alignment == ColumnAlignment.RIGHT && event.item instanceof TableItem) {
        final org.eclipse.swt.graphics.Rectangle cell = ((TableItem) event.item).getBounds(event.index);
        // For right-aligned text the icon sits just left of it. A cell at x 100 and 200 wide, with
        // text 50 wide and a 16-pixel icon, gives x = 300 - 50 - 16 - 4 = 230.
        x = cell.x + cell.width - event.width - icon.getWidth() - ICON_GAP;
      }
      // x is clamped to event.x, so in a narrow cell the icon never starts left of the paint
      // origin.
      icon.paint(Math.max(event.x, x), event.y, event.height, event);
    }
  }

  /** An action on a row changes what it shows: the tables showing the column show the row anew. */
  @Override
  public void handleItemAction(Event event, Object data) {
    // The loop iterates over a copy, so a table may add or remove itself while refreshing.
    for (AccountTable table : new ArrayList<AccountTable>(tables)) {
      table.refresh(Collections.singletonList(data));
    }
  }

  /** In PATH mode, leaves out the middle of a text too wide for the column, keeping its file name. */
  @NotNull
  private String shorten(@NotNull TableItem tableItem, int index, @NotNull String text) {
    // Only PATH columns are shortened, and only when the index names an existing column; a table
    // without columns keeps the full text.
    if (columnMode != ColumnMode.PATH || index >= tableItem.getParent().getColumnCount()) {
      return text;
    }
    final int width = tableItem.getParent().getColumn(index).getWidth();
    // A GC holds a native resource, hence the dispose in finally even on the early returns.
    final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(tableItem.getParent());
    try {
      if (gc.textExtent(text).x <= width) {
        return text;
      }
      // Worked: "a/b/c/file.txt" has its last slash at 5, so the tail is "/file.txt". The tries
      // run from "a/b/.../file.txt" (keep 4) down to "a.../file.txt" (keep 1), and the first that
      // fits is returned.
      final int slash = text.lastIndexOf('/');
      final String tail = slash >= 0 ? text.substring(slash) : text;
      for (int keep = slash - 1; keep > 0; keep--) {
        final String shortened = text.substring(0, keep) + "..." + tail;
        if (gc.textExtent(shortened).x <= width) {
          return shortened;
        }
      }
      // When no shortened form fits, only the tail with a leading ellipsis remains, whatever its
      // width.
      return "..." + tail;
    }
    finally {
      gc.dispose();
    }
  }
}
