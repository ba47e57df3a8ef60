/*
 * Caches positions computed from an EditorView: for each top-level item its first line and the
 * line after its last, for each span its absolute start and end offsets, and each line's span
 * list. rebuild fills all five maps in one pass over the model's lines, and setModel must be
 * called first. adjustOffsets shifts the cached ranges of later siblings after one item's height
 * changes, without a full rebuild.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LineLayoutIndex {
	private final Map startIndexes = new HashMap();
	private final Map endIndexes = new HashMap();
	private final Map spanStarts = new HashMap();
	private final Map spanEnds = new HashMap();
	private final Map itemsByLine = new HashMap();
	private EditorView model;

	protected LineLayoutIndex() {
	}

	final void setModel(final EditorView model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.model = model;
		}
	}

	public final void rebuild() {
		startIndexes.clear();
		endIndexes.clear();
		spanStarts.clear();
		spanEnds.clear();
		itemsByLine.clear();
		final LineData dataRoot = (LineData) model.getLineData(0);
		if (dataRoot == null) {
			return;
		}
		int lineNo = 0;
		final Iterator itTopLevelItem = ((LineItem) dataRoot.getItem()).getChildren().iterator();
		while (itTopLevelItem.hasNext()) {
			final LineItem topLevelItem = (LineItem) itTopLevelItem.next();
			startIndexes.put(topLevelItem, Integer.valueOf(lineNo));
			for (; lineNo != model.getLineCount(); ++lineNo) {
				final LineData lineData = (LineData) model.getLineData(lineNo);
				if (lineData.getItem() != topLevelItem) {
					break;
				}
				final List lineSpans = lineData.getSpans();
				if (lineSpans != null) {
					itemsByLine.put(Integer.valueOf(lineNo), lineSpans);
					// Span positions are relative to their line, so adding the line's start offset
					// gives document offsets; for example, line offset 120 plus span start 4 gives
					// 124.
					for (int positionOnPage = model.getLineOffset(lineNo), i = 0; i < lineSpans.size(); ++i) {
						final SpanInfo span = (SpanInfo) lineSpans.get(i);
						spanStarts.put(span, Integer.valueOf(positionOnPage + span.getStart()));
						spanEnds.put(span, Integer.valueOf(positionOnPage + span.getEnd()));
					}
				}
			}
			endIndexes.put(topLevelItem, Integer.valueOf(lineNo));
		}
	}

	public final Integer getStartIndex(final LineItem data) {
		return (Integer) startIndexes.get(data);
	}

	public final Integer getEndIndex(final LineItem data) {
		return (Integer) endIndexes.get(data);
	}

	public final Integer getSpanStart(final SpanInfo data) {
		return (Integer) spanStarts.get(data);
	}

	public final Integer getSpanEnd(final SpanInfo data) {
		return (Integer) spanEnds.get(data);
	}

	public final List getItemsOnLine(final int lineNo) {
		return (List) itemsByLine.get(Integer.valueOf(lineNo));
	}

	public final boolean isEmpty() {
		Preconditions.checkState(startIndexes.size() == endIndexes.size());
		return startIndexes.isEmpty();
	}

	public final int getHeight(final LineItem data) {
		if (data == null) {
			return 0;
		} else {
			final Integer start = (Integer) startIndexes.get(data);
			final Integer end = (Integer) endIndexes.get(data);
			return start != null && end != null ? end.intValue() - start.intValue() : 0;
		}
	}

	public final LineItem getPreviousSibling(final LineItem data) {
		return data == null ? null : this.findVisible(data.getPrevious());
	}

	public final LineItem getNextSibling(final LineItem data) {
		return data == null ? null : this.findVisible(data.getNext());
	}

	public final boolean contains(final LineItem data) {
		return this.findVisible(data) != null;
	}

	public final void adjustOffsets(final LineItem data, final int newHeight) {
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// dy is computed before the item's own entries are removed, because getHeight reads
			// them; the item itself is left uncached afterwards.
			final int dy = newHeight - this.getHeight(data);
			startIndexes.remove(data);
			endIndexes.remove(data);
			if (dy == 0) {
				return;
			}
			// Only cached siblings after data are moved; for example, an item growing from 2 to 5
			// lines shifts a later range 4..6 to 7..9.
			for (LineItem sibling = data.getNext(); sibling != null; sibling = sibling.getNext()) {
				final Integer lineStart = (Integer) startIndexes.get(sibling);
				if (lineStart != null) {
					final int intLineStart = lineStart.intValue();
					final int intLineEnd = ((Integer) endIndexes.get(sibling)).intValue();
					startIndexes.put(sibling, Integer.valueOf(intLineStart + dy));
					endIndexes.put(sibling, Integer.valueOf(intLineEnd + dy));
				}
			}
		}
	}

	/**
	 * Returns the item only when it is cached with start equal to end, that is with zero height;
	 * otherwise it returns null.
	 */
	private LineItem findVisible(final LineItem postponed) {
		if (postponed == null) {
			return null;
		} else {
			final Integer start = (Integer) startIndexes.get(postponed);
			final Integer end = (Integer) endIndexes.get(postponed);
			return start != null && end != null && start.intValue() == end.intValue() ? postponed : null;
		}
	}
}
