/*
 * Shows a file's annotation in a virtual SWT table with three columns: commit label, 1-based line
 * number and line text. setInput copies the lines and calls refresh, which resets the row count
 * and sizes the columns by measuring every row. SWT then asks fillItem for each row only as it
 * becomes visible. Selection events update selectedIndex, notify the range listeners and pass the
 * selected commit id to the value listener. Resizes notify the same range listeners with the old
 * and new width. The bold font is created on first use and disposed together with the table.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.ValueListener;

/**
 * The annotate view's table: one row per line of the file, showing the commit, author and date
 * that last changed the line beside its number and text. Lines of the current commit are shown
 * in bold; the selection can be kept as a position while the input changes.
 */
public final class AnnotateTable implements ViewNode
{
	/** The position of a table without a selection. */
	public static final TablePosition NO_POSITION = new TablePosition()
	{
	};

	@NotNull
	private final Table table;
	@NotNull
	private final AnnotateModel model;
	@NotNull
	private final SelectionMenuPopulator menuPopulator;
	@NotNull
	private final List<RangeListener> rangeListeners = new ArrayList<>();
	/**
	 * Only ever replaced, never changed in place. setInput stores a copy, so later edits to the
	 * caller's list do not reach the rows that fillItem reads.
	 */
	@NotNull
	private List<AnnotateLine> lines = Collections.emptyList();
	/**
	 * Rows whose commit has the same id as this one are drawn in bold; null makes no row bold.
	 */
	@Nullable
	private AnnotateCommit currentCommit;
	@Nullable
	private ValueListener valueListener;
	@Nullable
	private MenuContributor actionProvider;
	/**
	 * Null until getBoldFont first needs it, then kept until the table's Dispose listener frees
	 * it.
	 */
	@Nullable
	private Font boldFont;
	/**
	 * The last client-area width that resized saw. It starts at 0, so the first resize to a
	 * nonzero width always notifies.
	 */
	private int width;
	/**
	 * The last selection index reported to range listeners, -1 for none, so that listeners hear
	 * only real changes.
	 */
	private int selectedIndex = -1;
	/** The room a cell leaves around its text. */
	private static final int CELL_PADDING = 12;

	private AnnotateTable ( @NotNull Composite parent, @NotNull AnnotateModel model, @NotNull SelectionMenuPopulator menuPopulator, boolean border )
	{
		this.model = model;
		this.menuPopulator = menuPopulator;
		// With VIRTUAL, rows have no text until SWT raises SetData for them. MULTI allows the
		// multi-line ranges that getPosition reports.
		table = new Table ( parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL | ( border ? SWT.BORDER : SWT.NONE ) );
		table.setHeaderVisible ( false );
		table.setLinesVisible ( false );
		// The column order must match getTexts: commit, right-aligned line number, text.
		new TableColumn ( table, SWT.LEFT );
		new TableColumn ( table, SWT.RIGHT );
		new TableColumn ( table, SWT.LEFT );
		table.addListener ( SWT.SetData, this::fillItem );
		table.addListener ( SWT.Selection, event -> selectionChanged() );
		table.addListener ( SWT.MenuDetect, this::showMenu );
		table.addListener ( SWT.Resize, event -> resized() );
		// The bold font is a native resource created by this table, so it is freed when the table
		// goes.
		table.addListener ( SWT.Dispose, event -> {
			if ( boldFont != null )
				boldFont.dispose();
		} );
	}

	/**
	 * Creates the table in parent. The registry, commit column, text settings and find handler are
	 * taken by the frame itself; the table fills its context menu through menuPopulator.
	 */
	@NotNull
	public static AnnotateTable create ( @NotNull Composite parent, @NotNull AnnotateModel model, Object viewRegistry, CommitColumnHeader commitColumn, Object textSettings, @NotNull SelectionMenuPopulator menuPopulator, Object findHandler, boolean border )
	{
		return new AnnotateTable ( parent, model, menuPopulator, border );
	}

	@NotNull
	public Table getControl()
	{
		return table;
	}

	public boolean isDisposed()
	{
		return table.isDisposed();
	}

	public void focus()
	{
		table.setFocus();
	}

	/** Shows lines, the file's annotation in the named repository. */
	public void setInput ( @NotNull List<AnnotateLine> lines, @Nullable String repositoryName )
	{
		this.lines = new ArrayList<>( lines );
		refresh();
	}

	/** Shows the lines again, such as after the text settings changed. */
	public void refresh()
	{
		// clearAll drops the cached row texts, so fillItem runs again with the current lines and
		// commit. setItemCount then makes the row count match the lines, shrinking it if needed.
		table.clearAll();
		table.setItemCount ( lines.size() );
		// The rows of the virtual table are filled only as they are shown, so packing would see
		// empty cells: each column takes the width of its widest text, in the bold font.
		GC gc = new GC ( table );
		try
		{
			// Text is measured in bold, the widest form any row may take, so bold rows are not
			// clipped.
			gc.setFont ( getBoldFont() );
			TableColumn[] columns = table.getColumns();
			int[] widths = new int[columns.length];
			// Every row's texts are built and measured on each refresh, so the cost grows with the
			// file's length.
			for ( int index = 0; index < lines.size(); index++ )
			{
				String[] texts = getTexts ( index );
				for ( int column = 0; column < columns.length; column++ )
					widths[column] = Math.max ( widths[column], gc.textExtent ( texts[column] ).x );
			}
			for ( int column = 0; column < columns.length; column++ )
				columns[column].setWidth ( widths[column] + CELL_PADDING );
		}
		finally
		{
			// A GC holds a native handle, so it is freed even when measuring throws.
			gc.dispose();
		}
	}

	/** The texts of the row's cells: the commit, the line number and the line. */
	@NotNull
	private String[] getTexts ( int index )
	{
		AnnotateLine line = lines.get ( index );
		AnnotateCommit commit = line.getCommit();
		// A row index of 0 shows the line number "1". A line without a commit gets an empty commit
		// cell.
		return new String[] { commit != null ? model.getCommitLabel ( commit ) : "", String.valueOf ( index + 1 ), line.getText() };
	}

	/**
	 * Shows the rows of the list, such as the versions of one line, with row selected; a null row,
	 * or one the list does not hold, leaves none selected.
	 */
	public void selectCommit ( @NotNull CommitList list, @Nullable AnnotateLine row, @Nullable String repositoryName )
	{
		setInput ( ( List<AnnotateLine> ) list.getRows(), repositoryName );
		// indexOf relies on AnnotateLine equality. A row that is missing from the new lines gives
		// -1 and clears the selection.
		int index = row != null ? lines.indexOf ( row ) : -1;
		if ( index >= 0 )
			table.setSelection ( index );
		else
			table.deselectAll();
	}

	@Nullable
	public AnnotateCommit getCurrentCommit()
	{
		return currentCommit;
	}

	public void setCurrentCommit ( @Nullable AnnotateCommit commit )
	{
		currentCommit = commit;
		// clearAll makes SWT fill every visible row again, so the bold rows follow the new commit.
		table.clearAll();
	}

	/** The lines the table shows. */
	@NotNull
	public List<AnnotateLine> getLines()
	{
		// This is the table's own list, not a copy.
		return lines;
	}

	@Nullable
	public AnnotateLine getSelectedLine()
	{
		int index = table.getSelectionIndex();
		// The index is checked against lines, so a selection outside the current lines gives null.
		return index >= 0 && index < lines.size() ? lines.get ( index ) : null;
	}

	public void selectLine ( int lineNo )
	{
		if ( lineNo < 0 || lineNo >= lines.size() )
			return;
		table.setSelection ( lineNo );
		// A programmatic setSelection raises no SWT Selection event, so the listeners are told
		// here.
		selectionChanged();
	}

	/** The selected lines as a range, or NO_POSITION when no line is selected. */
	@NotNull
	public TablePosition getPosition()
	{
		// The selection indices need not be sorted, so the minimum and maximum are taken. For
		// example, {7, 3, 5} gives 3..7, which also covers the unselected rows 4 and 6.
		int[] indices = table.getSelectionIndices();
		if ( indices.length == 0 )
			return NO_POSITION;
		int start = indices[0];
		int end = indices[0];
		for ( int index : indices )
		{
			start = Math.min ( start, index );
			end = Math.max ( end, index );
		}
		return new LineRange ( start, end );
	}

	public void setPosition ( @NotNull TablePosition position )
	{
		if ( position instanceof LineRange )
		{
			LineRange range = ( LineRange ) position;
			// The end is clamped to the last line, so a range saved on longer input still applies.
			// For example, 10..50 on 30 lines selects 10..29.
			table.setSelection ( range.getStart(), Math.min ( range.getEnd(), lines.size() - 1 ) );
			table.showSelection();
		}
		else
			table.deselectAll();
	}

	@Override
	@NotNull
	public ModelHolder getHost()
	{
		return table::getDisplay;
	}

	/** The text of the selected lines, one a line, or null when none is selected. */
	@Override
	@Nullable
	public String getSelectedText()
	{
		List<AnnotateLine> selected = getSelectedLines();
		if ( selected.isEmpty() )
			return null;
		StringBuilder text = new StringBuilder();
		for ( AnnotateLine line : selected )
			text.append ( line.getText() ).append ( '\n' );
		return text.toString();
	}

	@Override
	@Nullable
	public Point getSelectionLocation()
	{
		int index = table.getSelectionIndex();
		if ( index < 0 )
			return null;
		Rectangle bounds = table.getItem ( index ).getBounds();
		// Returns the bottom-left corner of the row that getSelectionIndex reports, in display
		// coordinates.
		return table.toDisplay ( bounds.x, bounds.y + bounds.height );
	}

	/** The listener hears the commit id of the line selected. */
	public void setValueListener ( @Nullable ValueListener listener )
	{
		valueListener = listener;
	}

	public void setActionProvider ( @Nullable MenuContributor provider )
	{
		actionProvider = provider;
	}

	/** Told when the selected line (the line indices) or the width of the table's visible part changes. */
	public void addRangeListener ( @NotNull RangeListener listener )
	{
		rangeListeners.add ( listener );
	}

	private void fillItem ( @NotNull Event event )
	{
		TableItem item = ( TableItem ) event.item;
		int index = table.indexOf ( item );
		AnnotateCommit commit = lines.get ( index ).getCommit();
		item.setText ( getTexts ( index ) );
		// Commits are compared by id, not by identity, so commits loaded separately still match.
		if ( commit != null && currentCommit != null && commit.getId().equals ( currentCommit.getId() ) )
			item.setFont ( getBoldFont() );
	}

	@NotNull
	private Font getBoldFont()
	{
		if ( boldFont == null )
		{
			// The table's current font data is copied with bold added, on the table's display.
			FontData[] data = table.getFont().getFontData();
			for ( FontData fontData : data )
				fontData.setStyle ( fontData.getStyle() | SWT.BOLD );
			boldFont = new Font ( table.getDisplay(), data );
		}
		return boldFont;
	}

	private void selectionChanged()
	{
		int oldIndex = selectedIndex;
		selectedIndex = table.getSelectionIndex();
		// The listener list is copied before the loop, so a listener may add listeners while it is
		// being notified.
		if ( oldIndex != selectedIndex )
			for ( RangeListener listener : new ArrayList<>( rangeListeners ) )
				listener.rangeChanged ( oldIndex, selectedIndex );
		AnnotateLine line = getSelectedLine();
		// The value listener hears the id on every selection event, even when the index did not
		// change. A line without a commit sends nothing.
		if ( valueListener != null && line != null && line.getCommit() != null )
			valueListener.valueChanged ( line.getCommit().getId() );
	}

	@NotNull
	private List<AnnotateLine> getSelectedLines()
	{
		List<AnnotateLine> selected = new ArrayList<>();
		for ( int index : table.getSelectionIndices() )
			selected.add ( lines.get ( index ) );
		return selected;
	}

	private void showMenu ( @NotNull Event event )
	{
		// The old menu is disposed so that each menu request builds a new menu for the current
		// selection.
		if ( table.getMenu() != null )
			table.getMenu().dispose();
		Menu menu = new Menu ( table );
		menuPopulator.fillMenu ( new MenuBuilder ( false, menu ), getSelectedLines() );
		// The provider's items go after the populator's, with the event's position passed along.
		if ( actionProvider != null )
			actionProvider.populate ( menu, new Point ( event.x, event.y ) );
		table.setMenu ( menu );
	}

	private void resized()
	{
		int oldWidth = width;
		width = table.getClientArea().width;
		if ( oldWidth == width )
			return;
		// Here the range listeners get the old and new client width in pixels, through the same
		// method that reports selection indices.
		for ( RangeListener listener : new ArrayList<>( rangeListeners ) )
			listener.rangeChanged ( oldWidth, width );
	}
}
