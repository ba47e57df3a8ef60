/*
 * Computes the connector bands that a diff table draws between two text views, linking each line
 * on one side to its counterpart on the other. refresh gathers candidate lines from both views and
 * pairs them through the subclass mappings. It then converts each pair's layout range into table
 * pixel coordinates and hands the bands to the table. Subclasses supply the views, the table, the
 * mappings and the band colours.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

public abstract class SideBySideDiffer {
	private final String description;

	protected abstract Color getLeftColor(Selectable2 selectable);

	protected abstract Color getRightColor(Selectable2 selectable);

	protected abstract TextView getLeftSide();

	protected abstract TextView getRightSide();

	protected abstract DiffTable getTable();

	protected abstract LineItem mapRightToLeft(LineItem line);

	protected abstract LineItem mapLeftToRight(LineItem line);

	protected SideBySideDiffer(String description) {
		if (description == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.description = description;
	}

	public final void refresh() {
		DiffTable table = getTable();
		// While the table is missing, disposed or hidden, setBands is not called at all.
		if (table == null || table.isDisposed() || !table.isVisible()) return;

		TextView left = getLeftSide();
		TextView right = getRightSide();
		LineLayoutIndex leftLayoutIndex = left.getLayoutIndex();
		LineLayoutIndex rightLayoutIndex = right.getLayoutIndex();
		boolean bPanelActive = left.isActive();
		boolean bRightSideActive = right.isActive();
		// A side counts as dirty when its change type is anything other than NONE; together with
		// which side is active, this decides the bold and faint styling below.
		boolean leftDirty = left.getChangeType() != ChangeType.NONE;
		boolean rightDirty = right.getChangeType() != ChangeType.NONE;
		Map<LineItem, LineItem> counterpartMap = buildCounterpartMap();
		List<ConnectorBand> bands = new ArrayList<>(counterpartMap.size());
		Iterator<Map.Entry<LineItem, LineItem>> iterator = counterpartMap.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<LineItem, LineItem> entry = iterator.next();
			LineItem leftLine = entry.getKey();
			Integer leftStart = leftLayoutIndex.getStartIndex(leftLine);
			Integer leftEnd = leftLayoutIndex.getEndIndex(leftLine);
			// A pair is dropped when either line lacks a start or end index in its view's layout,
			// so lines that are not laid out get no band.
			if (leftStart != null && leftEnd != null) {
				LineItem rightLine = entry.getValue();
				Integer rightStart = rightLayoutIndex.getStartIndex(rightLine);
				Integer rightEnd = rightLayoutIndex.getEndIndex(rightLine);
				if (rightStart != null && rightEnd != null) {
					int leftY1 = -1;
					int leftY2 = toPixelY(left, leftStart);
					// One pixel is taken off the end, so the span stops just above the end index's
					// y; for example, y values 40 and 60 give a span from 40 to 59.
					int leftY3 = toPixelY(left, leftEnd) - 1;
					int rightY2 = toPixelY(right, rightStart);
					int rightY3 = toPixelY(right, rightEnd) - 1;
					boolean leftVisible = leftLine.getSelectable().isEnabled() || leftLayoutIndex.contains(leftLine);
					boolean rightVisible = rightLine.getSelectable().isEnabled() || rightLayoutIndex.contains(rightLine);
					// Bold marks a line in the inactive view when the active view is dirty and the
					// line is not visible. Faint marks the active, dirty view's own line when its
					// counterpart is visible. For example, if the left view is active and dirty
					// and the right line is not visible, the right span is bold and the left span
					// is not faint.
					boolean leftBold = bRightSideActive && rightDirty && !leftVisible;
					boolean rightBold = bPanelActive && leftDirty && !rightVisible;
					boolean faintLeft = bPanelActive && leftDirty && rightVisible;
					boolean faintRight = bRightSideActive && rightDirty && leftVisible;
					LineSpan leftSpan = new LineSpan(leftBold, faintLeft, leftY2, leftY3, leftLine);
					LineSpan rightSpan = new LineSpan(rightBold, faintRight, rightY2, rightY3, rightLine);
					// Both colours come from the right line's selectable, so each pair is coloured
					// by its right-hand side.
					Selectable2 selectable = rightLine.getSelectable();
					Color leftColor = getLeftColor(selectable);
					Color rightColor = getRightColor(selectable);
					Preconditions.checkNotNull(leftColor);
					Preconditions.checkNotNull(rightColor);
					ConnectorBand band = new ConnectorBand(leftColor, rightColor, leftSpan, rightSpan);
					bands.add(band);
				}
			}
		}

		table.setBands(bands);
	}

	private int toPixelY(LineModel model, Integer line) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (line == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			// The y is computed in the view's control and then mapped into the table's
			// coordinates, so both sides share one vertical axis.
			int y = model.lineToY(line, true);
			DiffTable table = getTable();
			Point location = table.getDisplay().map(model.getControl(), table, new Point(0, y));
			return location.y;
		}
	}

	/**
	 * Pairs are keyed by the left line. A line is skipped when its selectable or its counterpart's
	 * selectable is visible. The right pass runs second, so a right line that maps onto an
	 * already-paired left line replaces that pairing.
	 */
	private Map<LineItem, LineItem> buildCounterpartMap() {
		Map<LineItem, LineItem> counterpartMap = new HashMap<>();
		for (LineItem line : collectLines(getLeftSide())) {
			if (line.getSelectable().isVisible()) {
				continue;
			}
			LineItem mapped = this.mapLeftToRight(line);
			if (mapped.getSelectable().isVisible()) {
				continue;
			}
			counterpartMap.put(line, mapped);
		}

		for (LineItem line : collectLines(getRightSide())) {
			if (line.getSelectable().isVisible()) {
				continue;
			}
			LineItem mapped = this.mapRightToLeft(line);
			if (mapped.getSelectable().isVisible()) {
				continue;
			}
			counterpartMap.put(mapped, line);
		}

		if (counterpartMap == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return counterpartMap;
	}

	private Collection<LineItem> collectLines(TextView side) {
		if (side == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			LineLayoutIndex layoutIndex = side.getLayoutIndex();
			Collection<LineEntry> entries = side.getLines();
			// Each listed line is added along with its previous and next siblings, removing
			// duplicates in first-seen order. For example, adjacent lines B and C, with A before B
			// and D after C, yield A, B, C, D.
			Set<LineItem> lines = new LinkedHashSet<>(entries.size());
			Iterator<LineEntry> iterator = entries.iterator();

			while (iterator.hasNext()) {
				LineEntry entry = iterator.next();
				LineItem currentLine = (LineItem)entry.getLine();
				LineItem previousSibling = layoutIndex.getPreviousSibling(currentLine);
				LineItem nextSibling = layoutIndex.getNextSibling(currentLine);
				if (previousSibling != null) {
					lines.add(previousSibling);
				}

				lines.add(currentLine);
				if (nextSibling != null) {
					lines.add(nextSibling);
				}
			}

			if (lines == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return lines;
			}
		}
	}

	@Override
	public String toString() {
		return SideBySideDiffer.class.getSimpleName() + " (" + this.description + ")";
	}
}
