/*
 * Holds one row of a graph: its links to other rows, the lane parts drawn through it and its
 * position, and it lays out and paints the row's lanes, label and ref labels. Links are either
 * direct or merged and are kept symmetric on both rows; linking a pair one way removes the other
 * kind of link for that pair. layoutRow serves both measuring and drawing. Only a drawing pass
 * stores the painters it placed, which getRow later hit-tests by horizontal position and wraps in
 * cell adapters.
 */
package norterex;

import static norterex.Preconditions.check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

public final class GraphRow
	implements RefNode
{
	private final List incoming;
	private final List outgoing;
	private final List parts;
	private final Object key;
	/**
	 * Merged links are null until first used; getChildren and getRefs append them after the direct
	 * links.
	 */
	private List mergedFrom;
	private List mergedInto;
	private int column;
	private int depth;
	private Integer group;
	private int row;
	private RefModel style;
	/**
	 * Painters placed by the last drawing pass; null until then, so getRow returns an empty list
	 * before the row is first drawn.
	 */
	private List paintedItems;

	GraphRow(@NotNull final Object key)
	{
		this.incoming = new ArrayList();
		this.outgoing = new ArrayList();
		this.parts = new ArrayList();
		this.row = -1;
		this.key = key;
	}

	@Override
	public int getHeight()
	{
		return column;
	}

	@Override
	public List getChildren()
	{
		// Returns a fresh read-only list holding the direct incoming rows first and then the
		// merged ones.
		List children = new ArrayList();
		children.addAll(incoming);
		if (mergedFrom != null)
		{
			children.addAll(mergedFrom);
		}
		return Collections.unmodifiableList(children);
	}

	@Override
	public List getRefs()
	{
		// Unlike getChildren, this returns a fresh modifiable list, with outgoing rows first and
		// then merged ones.
		List refs = new ArrayList();
		refs.addAll(outgoing);
		if (mergedInto != null)
		{
			refs.addAll(mergedInto);
		}
		return refs;
	}

	@Override
	public int getWidth()
	{
		return row;
	}

	@Override
	public int measure(final int height, final boolean build, final GC gc, @NotNull final RefTreeSource rows)
	{
		return layoutRow(height, build, gc, rows, null);
	}

	@Override
	public int measure(final int height, final boolean build, final GC gc, @NotNull final RefTreeSource rows, @NotNull final IndexedItemStyle style)
	{
		return layoutRow(height, build, gc, rows, style);
	}

	@NotNull
	@Override
	public Object getValue()
	{
		return key;
	}

	@NotNull
	@Override
	public RefModel getModel()
	{
		return style;
	}

	@Override
	public void setModel(@NotNull RefModel style)
	{
		this.style = style;
	}

	@Override
	@Nullable
	public Pair getItem(final int axis)
	{
		// Returns the first part, in the sorted part order, whose position for this row equals
		// axis, paired with its edge style, which must not be null. Returns null when no part
		// matches.
		for (Iterator iter = parts.iterator(); iter.hasNext();)
		{
			final CommitRef part = (CommitRef)iter.next();
			if (part.getPosition(this) == axis)
			{
				EdgeStyle p = part.getEdgeStyle(this);
				p = (EdgeStyle)Preconditions.checkNotNull(p);
				return new Pair(part, p);
			}
		}
		return null;
	}

	public String toString()
	{
		return (key.toString() + " " + parts);
	}

	@Override
	public List getRow(final int height)
	{
		if (paintedItems == null)
		{
			return Collections.emptyList();
		}
		final List filtered = new ArrayList();
		// Walks the painters breadth-first and queues each painter's getChildren, so nested
		// painters are tested too.
		final List todo = new ArrayList(paintedItems);
		while (todo.size() > 0)
		{
			final RefPainter item = (RefPainter)todo.remove(0);
			todo.addAll(item.getChildren());
			// Bounds are inclusive: left 40 and right 60 match heights 40 through 60. Painters of
			// any other type are skipped.
			if (height >= item.getLeft() && height <= item.getRight())
			{
				if (item instanceof AbstractRefPainter)
				{
					final AbstractRefPainter refPainter = (AbstractRefPainter)item;
					filtered.add(new GraphRowIcon(this, refPainter.getRef(), item));
				}
				else if (item instanceof ArrowPainter)
				{
					filtered.add(new RefBranchImageAdapter(this, "HEAD", item));
				}
				else if (item instanceof BranchMarkerItem)
				{
					final BranchMarkerItem marker = (BranchMarkerItem)item;
					filtered.add(new TagImageAdapter(this, marker.getShape(), marker.getShape()));
				}
				else if (item instanceof MoreRefsPainter)
				{
					final MoreRefsPainter refsPainter = (MoreRefsPainter)item;
					filtered.add(new RefTooltipWriter(this, refsPainter.getRefs(), refsPainter));
				}
			}
		}
		// Reversing puts items found later in the walk, such as children, ahead of the items that
		// queued them.
		Collections.reverse(filtered);
		return filtered;
	}

	public List getParts()
	{
		return Collections.unmodifiableList(parts);
	}

	public void setColumn(final int column)
	{
		this.column = column;
	}

	public void setDepth(final int depth)
	{
		this.depth = depth;
	}

	@Nullable
	public Integer getGroup()
	{
		return group;
	}

	public void setGroup(@Nullable final Integer group)
	{
		this.group = group;
	}

	public void setRow(final int row)
	{
		// The row can be assigned only once. Setting the same value again is allowed, but a
		// different value throws with the old value, the new value and this row.
		if (this.row != -1 && this.row != row)
		{
			throw new ConfigurationException(this.row + (" " + row + " " + this));
		}
		this.row = row;
	}

	public void link(GraphRow to, boolean indirect)
	{
		if (indirect)
		{
			linkMerged(to);
		}
		else
		{
			linkTo(to);
		}
	}

	public void addPart(CommitRef part)
	{
		// Duplicates are ignored, and the list is re-sorted with NameComparator after every
		// insert, so getItem and drawing see parts in that order.
		if (!(parts.contains(part)))
		{
			parts.add(part);
			Collections.sort(parts, new NameComparator(this));
		}
	}

	private void linkTo(GraphRow to)
	{
		// A repeated direct link does nothing, but the reverse entry must already be present on
		// the target.
		if (outgoing.contains(to))
		{
			check(to.incoming.contains(this));
			return;
		}
		outgoing.add(to);
		check(!to.incoming.contains(this));
		to.incoming.add(this);
		// A direct link replaces any merged link between the same two rows, on both sides.
		if (mergedInto != null)
		{
			mergedInto.remove(to);
		}
		if (to.mergedFrom != null)
		{
			to.mergedFrom.remove(this);
		}
	}

	private void linkMerged(GraphRow to)
	{
		if (mergedInto == null)
		{
			mergedInto = new ArrayList();
		}
		if (mergedInto.contains(to))
		{
			return;
		}
		mergedInto.add(to);
		// A merged link removes any direct link for the pair, both from outgoing here and from the
		// target's incoming.
		outgoing.remove(to);
		if (to.mergedFrom == null)
		{
			to.mergedFrom = new ArrayList();
		}
		check(!to.mergedFrom.contains(this));
		to.mergedFrom.add(this);
		to.incoming.remove(this);
	}

	private void drawLanes(final int height, @NotNull final IndexedItemStyle style, GC gc)
	{
		gc.setAntialias(SWT.ON);

		PointLayout point = new PointLayout(this, height, height, style.index, style.depth);

		// Each part draws into its own PathBuilder, and all strokes are collected first so that
		// the stroke order can be controlled.
		final List strokes = new ArrayList();
		for (Iterator it = parts.iterator(); it.hasNext();)
		{
			CommitRef part = (CommitRef)it.next();
			PathBuilder line = new PathBuilder(gc, style.highlight, style.visible, style.selected);
			part.draw(this, point, line);
			strokes.addAll(line.finishPath());
		}

		final List debugDraw = new ArrayList();
		for (Iterator it = strokes.iterator(); it.hasNext();)
		{
			StrokedPath path = (StrokedPath)it.next();
			if (path.isFlag())
			{
				debugDraw.add(path);
			}
			else
			{
				path.stroke();
			}
		}
		// Flagged paths are stroked in a second pass so they paint over the others.
		for (Iterator iter = debugDraw.iterator(); iter.hasNext();)
		{
			StrokedPath path = (StrokedPath)iter.next();
			path.stroke();
		}
		// Paths are disposed only after every one has been stroked.
		for (Iterator iter = strokes.iterator(); iter.hasNext();)
		{
			StrokedPath path = (StrokedPath)iter.next();
			path.dispose();
		}
	}

	private void drawLabel(final int row, @NotNull final IndexedItemStyle style, GC gc)
	{
		final Color bg = style.highlight.getCellColor(this, style.visible, style.selected);
		// The label's x is style.index plus column times row; for index 4, column 2 and row 16 it
		// is 36.
		style.data.styleForItem(this.style).paint(gc, row, style.index + column * row, style.depth, bg, style.highlight.getDefaultColor());
	}

	@NotNull
	static Image renderImage(@NotNull final RefPainter item, @NotNull final ItemStyle style, @NotNull final Device device)
	{
		// The image is exactly the painter's span wide and its getWidth tall, and the painter is
		// replayed at the origin with build false. The caller owns the returned Image and must
		// dispose of it.
		final int width = item.getRight() - item.getLeft();
		final int height = item.getWidth();
		final Image image = new Image(device, width, height);
		final GC gc = new GC(image);

		// setDevice here is paired with dispose in the finally block, which also runs if the paint
		// throws.
		style.highlight.setDevice(device);
		try
		{
			gc.setAntialias(SWT.ON);
			gc.setLineWidth(1);
			gc.setFont(SwtThreads.getResources().getDefaultFont());

			item.paint(0, 0, height, false, style, gc);
		}
		finally
		{
			gc.dispose();
			style.highlight.dispose();
		}
		return image;
	}

	private static boolean isHeadLabel(@NotNull final RefRow label)
	{
		if (!label.isRefLabel())
		{
			return false;
		}

		final NodeView view = label.getRefView();
		final String text = label.getRefText();
		// Only a ref label whose view exists and is selectable, and whose text is exactly HEAD,
		// counts.
		return view != null && view.isSelectable() && ("HEAD".equals(text));
	}

	private int layoutRow(final int row, final boolean build, final GC gc, @NotNull final RefTreeSource rows, final IndexedItemStyle style)
	{
		// A null style means measure only. Lanes and label are skipped, indent and depth are 0,
		// and paintedItems is left alone, but the returned width follows the same arithmetic as a
		// drawing pass.
		final boolean draw = style != null;
		if (draw)
		{
			style.highlight.setDevice(gc.getDevice());
		}
		// Colors and font are saved here and restored in finally because the painters below change
		// the GC.
		final Color bg = draw ? gc.getBackground() : null;
		final Color fg = draw ? gc.getForeground() : null;
		final Font font = gc.getFont();
		try
		{
			final int indent = draw ? style.index : 0;
			final int depth = draw ? style.depth : 0;

			int label = indent;
			if (build)
			{
				if (draw)
				{
					drawLanes(row, style, gc);

					drawLabel(row, style, gc);
				}

				// With build set, the start moves past the lanes: for a depth field of 2 and row
				// 16 it advances 3*16+10 = 58.
				label += (this.depth + 1) * row;
				label += 10;
			}

			gc.setAntialias(SWT.ON);
			gc.setLineWidth(1);
			gc.setFont(SwtThreads.getResources().getDefaultFont());

			final Color hover = draw ? style.highlight.getTextColor(this, style.selected) : null;

			// render branches & tags
			final int head = label;
			boolean isHeadActive = false;
			boolean first = true;
			final List visibleRefs = new ArrayList();
			boolean tooLong = false;
			List branches = rows.getChildren(this.style);
			final List painted = new ArrayList();
			for (Iterator iter = branches.iterator(); iter.hasNext();)
			{
				final RefRow item = (RefRow)iter.next();
				final List list = new ArrayList();
				boolean important = false;
				if (item.isRefLabel())
				{
					final NodeView identity = item.getRefView();
					important = identity.isSelectable();
					final String name = item.getRefText();
					// At most one HEAD label is allowed per row. It is not painted in this loop
					// and never joins the overflow list; it is drawn as an arrow at the end.
					if (isHeadLabel(item))
					{
						check(!isHeadActive);
						isHeadActive = true;
						continue;
					}

					// else
					if (identity.isRemovable())
					{
						list.add(new TagLabelPainter(identity, name, this, style));
					}
					else
					{
						list.add(new TextPainter(identity, name, this, style));
					}
				}
				else if (item.isBranchLabel())
				{
					final NodeView identity = item.getBranchView();
					important = identity.isSelectable();
					list.add(new BranchLabelPainter(identity, item.getBranchText(), item.getAhead(), item.getBehind(), this, style));
				}
				else if (item.isMoreRefs())
				{
					list.add(new RefLabelPainter(item.getMoreRefs(), item.getHiddenCount(), this, style));
				}
				else
				{
					// Any item of none of the kinds above must be shifted, or a
					// ConfigurationException is thrown. A shifted item puts a more-refs painter
					// and a branch painter without ahead or behind counts under one
					// ShiftedRefPainter.
					if (!(item.isShifted()))
					{
						throw new ConfigurationException();
					}
					else
					{
						final NodeView identity = item.getBranchView();
						important = identity.isSelectable();
						final RefLabelPainter ref = new RefLabelPainter(item.getMoreRefs(), item.getHiddenCount(), this, style);
						final BranchLabelPainter branch = new BranchLabelPainter(identity, item.getBranchText(), null, null, this, style);
						final RefPainter splitter = new ShiftedRefPainter(this, this, ref, branch);
						splitter.addChild(ref);
						splitter.addChild(branch);
						list.add(splitter);
					}
				}

				boolean hidden = true;
				for (Iterator it = list.iterator(); it.hasNext();)
				{
					RefPainter painter = (RefPainter)it.next();
					// A painter is placed if the row is not yet too long and the item is not
					// always-visible, or if its view is selectable. Every painter after the first
					// gets one extra pixel of gap.
					if ((!tooLong && !item.isAlwaysVisible()) || important)
					{
						hidden = false;
						if (first)
						{
							first = false;
						}
						else
						{
							label++;
						}
						// Each painter starts one pixel past the current position, and the next
						// position is its returned right edge plus 1.
						final int y0 = label + 1;
						painted.add(painter);
						label = painter.paint(y0, depth, row, true, style, gc) + 1;
					}
				}
				// Items with no painter placed are gathered and shown together by one
				// MoreRefsPainter after the loop.
				if (hidden)
				{
					visibleRefs.add(item);
				}
				// Once labels extend more than 200 pixels past head, the flag stays set. For
				// example, head 58 and label 259 give 201, so later non-selectable items go to the
				// overflow list.
				tooLong |= (label - head > 200);
			}
			if (visibleRefs.size() > 0)
			{
				final int label0 = label + 1;
				MoreRefsPainter painter = new MoreRefsPainter(this, visibleRefs, label0, hover, draw ? style.highlight.getDefaultColor() : null, style);
				painted.add(painter);
				label = painter.paint(label0, depth, row, true, style, gc) + 1;
			}

			// marker shape
			final TooltipWriter shape = rows.getLayout(this.style);
			// If the source gives a shape for this row, the marker starts one pixel after the
			// current position. Its returned right edge becomes the new position with no extra
			// pixel.
			if (shape != null)
			{
				final RefPainter shape0;
				shape0 = new BranchMarkerItem(this, shape);
				label++;
				label = shape0.paint(label, depth, row, true, style, gc);
				painted.add(shape0);
			}

			if (isHeadActive)
			{
				final ArrowPainter arrow0;
				// The gap before the arrow depends only on whether a painter was placed in the
				// loop, not on the overflow painter or the marker.
				if (!first)
				{
					label++;
				}
				arrow0 = new ArrowPainter(true, this);
				label = arrow0.paint(label, depth, row, true, style, gc);
				painted.add(arrow0);
			}

			gc.setAntialias(SWT.DEFAULT);

			if (draw)
			{
				// Only a drawing pass replaces paintedItems, so getRow always hit-tests the last
				// drawn layout.
				paintedItems = painted;
			}
			// The result is the width used past the indent.
			return label - indent;
		}
		finally
		{
			if (draw)
			{
				gc.setBackground(bg);
				gc.setForeground(fg);
				style.highlight.dispose();
			}
			gc.setFont(font);
		}
	}
}
