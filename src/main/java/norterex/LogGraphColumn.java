/*
 * Renders the Message column of the log table: each row shows a commit graph handled by the row's
 * RefNode, followed by ref text laid out by a CellTextPainter. measureRow and paintRow both place
 * the graph first and the text after it, and paintRow records the row height that getHitTarget
 * later uses to map a click's x to a graph item. Colors come from a replaceable GraphColors whose
 * changes are fired to paint listeners, while buildCellRow and writeCells turn a node's graph row
 * into GraphCells for images and exported text. setLogView must be called before buildCellRow
 * handles a single ref.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import com.miratra.core.gui.CellTargetProvider;
import com.miratra.core.gui.CellTextPainter;
import com.miratra.core.gui.CellTextProvider;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.PaintUtils;

public final class LogGraphColumn extends RowRenderer<RefModel> implements CellTextProvider<RefModel>, CellTargetProvider<RefModel>
{
	private static final Logger2 logger = LoggerFactory.getLogger ( "sc.loggraph.column" );
	/**
	 * Read once when the class loads; every item style built for painting receives it.
	 */
	private static final boolean invertGraph;
	/**
	 * Vertical space added to the font height when a row is sized.
	 */
	public static final int rowPadding;
	private final ChangeNotifier paintListeners;
	private final CellTextPainter graphPainter;
	private final RefTreeSource textStyle;
	private final NodeStyle nodeStyle;
	private final CellTextWriter textWriter;
	/**
	 * Height from the last paint; it stays zero until then, which turns off graph hit testing.
	 */
	private int rowHeight;
	/**
	 * Read only by buildCellRow; null until setLogView is called.
	 */
	private AccountTable logView;
	/**
	 * Starts true; FilterSearchAdapter sets it before each search, and it affects only later
	 * measures and paints.
	 */
	private boolean graphEnabled;
	private GraphColors colors;

	static
	{
		// The camel-case key wins; the hyphenated key is read only as its default, and when both
		// are absent the value is false.
		invertGraph = ConfigReader.getBoolean ( "log.invertGraphForSelectedLines", ConfigReader.getBoolean ( "log.invert-graph-for-selected-lines", false ) );
		rowPadding = Platform.usesCompactRows() ? 2 : 3;
	}

	/**
	 * Adds a refresh action that calls back into logView.refresh.
	 */
	public static void attachRefresh ( AccountTable logView )
	{
		logView.addRefreshAction ( new RefreshCallback2 ( logView ) );
	}

	public LogGraphColumn ( RefTreeSource textStyle, GraphColors colors, NodeStyle nodeStyle, CellTextWriter textWriter )
	{
		super ( "Message" );
		this.paintListeners = new ChangeNotifier();
		this.graphEnabled = true;
		if ( textStyle == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( colors == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		if ( nodeStyle == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "2" ) );
		if ( textWriter == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "3" ) );
		this.textStyle = textStyle;
		this.colors = colors;
		this.nodeStyle = nodeStyle;
		this.textWriter = textWriter;
		// The painter is given this column as its source of text and targets.
		this.graphPainter = new CellTextPainter ( this );
	}

	@Override
	public void writeText ( RefModel model, boolean isSelected, MarkdownWriter textFlow )
	{
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( textFlow == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "2" ) );
		// Only the model name is written; selection does not change the text.
		String rowText = model.getName();
		this.textWriter.writeText ( rowText, textFlow );
	}

	@Override
	protected void measureRow ( Event event, RefModel model )
	{
		if ( event == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		final RefNode node = model.getNode();
		GC gc = event.gc;
		FontMetrics metrics = gc.getFontMetrics();
		int textHeight = metrics.getHeight();
		// Example: event height 16, font height 15 and padding 3 give a height of 18; a taller
		// proposed height is kept.
		int height = Math.max ( ( event.height ), ( textHeight + LogGraphColumn.rowPadding ) );
		// The node measures the graph for the row height just chosen.
		int graphWidth = node.measure ( height, this.graphEnabled, gc, this.textStyle );
		// Five pixels of gap follow the graph, and the text is measured starting from that offset.
		graphWidth += 5;
		final Point sizeOfGraphRefs = this.graphPainter.measure ( model, graphWidth, event );
		// Total width is the graph plus the text; for example, a graph of 41 plus 5 and text of
		// 120 give 166.
		event.width = graphWidth + sizeOfGraphRefs.x;
		event.height = height;
	}

	@Override
	protected void paintRow ( Event event, RefModel model )
	{
		if ( event == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		Table table = ( Table ) event.widget;
		final GC gc = event.gc;
		// some platforms need the clipping to be set explicitly before painting
		if ( Platform.needsClippingReset() )
			gc.setClipping ( gc.getClipping() );
		if ( LogGraphColumn.logger.isDebugEnabled() )
			LogGraphColumn.logger.debug ( "Paint size=(" + event.width + "x" + event.height + ") for " + model.getName() );
		final RefNode node = model.getNode();
		// Saved for getHitTarget, which divides x positions by it.
		this.rowHeight = event.height;
		int x = event.x;
		final int y = event.y;
		// detail bit 2 marks a selected row
		final boolean isSelected = ( event.detail & 2 ) != 0x0;
		final boolean tableIsEnabled = table.getEnabled();
		final boolean tableIsFocused = table.isFocusControl();
		final Color defaultTextColor = table.getForeground();
		// Captures position, selection, enablement, focus, default foreground and the color
		// sources for the node to use.
		final IndexedItemStyle info = new IndexedItemStyle ( x, y, isSelected, LogGraphColumn.invertGraph, tableIsEnabled, tableIsFocused, defaultTextColor, this.colors, this.nodeStyle );
		// Given the style, the node handles the graph at the row's left edge and returns its
		// width, which moves x past it.
		x += node.measure ( this.rowHeight, this.graphEnabled, gc, this.textStyle, info );
		if ( PaintUtils.needsDefaultForeground ( event ) )
			gc.setForeground ( event.display.getSystemColor ( 24 ) );
		// Two pixels of gap before the text, where measureRow reserves five.
		x += 2;
		final FontMetrics metrics = gc.getFontMetrics();
		final int textHeight = metrics.getHeight();
		// Centers the text vertically; for example, row height 18 and text height 15 give y + 1,
		// and a row shorter than the text clamps to y.
		final int textY = y + Math.max ( 0, ( this.rowHeight - textHeight ) / 2 );
		final TableItem item = ( TableItem ) event.item;
		// Space left in the cell after the graph; for example, cell width 300, event.x 10 and x 58
		// leave 252.
		final int width = item.getBounds ( event.index ).width - x + event.x;
		this.graphPainter.paint ( x, textY, width, true, event );
	}

	@Override
	public String getRowText ( RefModel model )
	{
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		String text = model.getName();
		if ( text == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return text;
	}

	@Override
	public void writeCells ( RefModel model, int index, MarkdownWriter textFlow )
	{
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( textFlow == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "2" ) );
		RefNode node = model.getNode();
		// Exports the graph row at this index one cell at a time, switching the writer to style 2
		// between neighbouring cells but not after the last.
		List row = node.getRow ( index );
		Iterator iterator = row.iterator();
		while ( iterator.hasNext() )
		{
			GraphCell cell = ( GraphCell ) iterator.next();
			cell.paint ( textFlow );
			if ( iterator.hasNext() )
				textFlow.setStyle ( 2 );
		}
	}

	@Override
	public Object getHitTarget ( RefModel model, Point location )
	{
		if ( model == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( location == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		RefNode node = model.getNode();
		// Without a painted row height there is nothing to divide by, so the method returns null
		// and does not ask the painter either.
		if ( this.rowHeight == 0 )
			return null;
		// Graph items are treated as one row height wide; with height 18, x 40 selects item 2.
		Pair cellPair = node.getItem ( location.x / this.rowHeight );
		if ( cellPair != null )
		{
			CommitRef commit = ( CommitRef ) cellPair.getFirst();
			EdgeStyle edge = ( EdgeStyle ) cellPair.getSecond();
			// Arrow edges resolve to the commit the arrow points at; any other item, or no item,
			// falls through to the text hit target.
			if ( edge == EdgeStyle.ARROW_UP )
				return commit.getTop();
			if ( edge == EdgeStyle.ARROW_DOWN )
				return commit.getBottom();
		}
		return this.graphPainter.getHitTarget ( model, location );
	}

	@Override
	public void detach ( AccountTable logView )
	{
		if ( logView == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		// Painter resources are released before the base detach runs.
		this.graphPainter.dispose();
		super.detach ( logView );
	}

	public GraphColors getColors()
	{
		final GraphColors colors = this.colors;
		if ( colors == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return colors;
	}

	public void setColors ( GraphColors _colors )
	{
		if ( _colors == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		// Setting the same instance again fires nothing; a new instance is sent to each paint
		// listener.
		if ( this.colors == _colors )
			return;
		this.colors = _colors;
		this.paintListeners.fire ( _colors );
	}

	public void addPaintListener ( ChangeListener<GraphColors> listener )
	{
		if ( listener == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		this.paintListeners.add ( listener );
	}

	public boolean isGraphEnabled()
	{
		return this.graphEnabled;
	}

	/**
	 * No repaint is triggered here; the value applies from the next measureRow and paintRow.
	 */
	public void setGraphEnabled ( boolean _enabled )
	{
		this.graphEnabled = _enabled;
	}

	public void setLogView ( AccountTable _logView )
	{
		this.logView = _logView;
	}

	/**
	 * Returns CellRow.EMPTY for no refs and one CommitCell per ref when several refs share the
	 * row. For a single ref it returns the node's factory-made cells for this index followed by a
	 * CommitCell, and only then is an image requested, from the first cell, on the log view's
	 * display. refs must not be null.
	 */
	public CellRow buildCellRow ( List refs, int index, CellFactory cellFactoryProvider )
	{
		if ( cellFactoryProvider == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "2" ) );
		int count = refs.size();
		if ( count == 0 )
		{
			final CellRow value = CellRow.EMPTY;
			if ( value == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return value;
		}
		final List cells = new ArrayList();
		if ( count > 1 )
		{
			for ( Iterator iterator = refs.iterator(); iterator.hasNext(); )
			{
				final RefModel next = ( RefModel ) iterator.next();
				cells.add ( new CommitCell ( next ) );
			}
			final CellRow row = CellRow.of ( cells );
			if ( row == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return row;
		}
		else
		{
			final RefModel model = ( RefModel ) refs.get ( 0 );
			final RefNode node = model.getNode();
			final Table table = this.logView.getTable();
			// Unselected style built from the table's current enablement and foreground, using the
			// column's current colors.
			final ItemStyle style = new ItemStyle ( false, LogGraphColumn.invertGraph, table.isEnabled(), table.getForeground(), this.colors );
			cells.addAll ( cellFactoryProvider.createCells ( node.getRow ( index ) ) );
			cells.add ( new CommitCell ( model ) );
			// If the factory made no cells, the first cell is the CommitCell, whose image is
			// always null.
			final GraphCell graphCell = ( GraphCell ) cells.get ( 0 );
			final Image image = graphCell.createImage ( style, this.logView.getControl().getDisplay() );
			if ( image == null )
			{
				final CellRow row = CellRow.of ( cells );
				if ( row == null )
					throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
				return row;
			}
			else
			{
				final Rectangle bounds = image.getBounds();
				// The image is anchored at x 0 and half its height; for example, an image 16
				// pixels high gives 8.
				final CellRow row = new CellRow ( cells, image, 0, bounds.height / 2 );
				if ( row == null )
					throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
				return row;
			}
		}
	}

	/**
	 * Reads only the first ref's node row, so an empty list throws IndexOutOfBoundsException.
	 */
	public List getCells ( List refs, int index )
	{
		final RefModel model = ( RefModel ) refs.get ( 0 );
		final RefNode node = model.getNode();
		final List row = node.getRow ( index );
		if ( row == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return row;
	}
}
