/*
 * A labelled branch with a fixed count, sort order and duplicate-free item list. The label doubles
 * as name and string form, the count serves as priority, and rendering writes the label in italics
 * with a bracketed count.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;

public class CountedItem implements Branch {

	private final List items;

	private final String label;
	private final int count;
	private final SortOrder group;

	/**
	 * Static form of the label rendering: the label is written in italics, and progress is
	 * appended in brackets only when positive, so 3 gives " (3)" and 0 or a negative gives
	 * nothing.
	 */
	public static void writeLabel(final Branch label, final int progress, final MarkdownWriter writer) {
		if(label == null)
			throw new IllegalArgumentException("label");
		
		if(writer == null)
			throw new IllegalArgumentException("writer");
		
		writer.setItalic(true);
		writer.write(label.getLabel());
		writer.setItalic(false);

		if (progress > 0) {
			writer.write(" (");
			writer.write(String.valueOf(progress));
			writer.write(")");
		}
	}

	public CountedItem(final String label, final int count, final SortOrder group) {
		items = new ArrayList();
		
		this.label = label;
		this.count = count;
		this.group = group;
	}
	
	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public final int getPriority() {
		return count;
	}

	@Override
	public SortOrder getSortOrder() {
		return group;
	}
	
	@Override
	public final String toString() {
		return label;
	}

	@Override
	public PaintedIcon getIcon() {
		return null;
	}

	@Override
	public void render(final ItemSource collector, final MarkdownWriter writer, final Line2 theme) {
		if(collector == null)
			throw new IllegalArgumentException("collector");
		
		if(writer == null)
			throw new IllegalArgumentException("writer");
		
		if(theme == null)
			throw new IllegalArgumentException("theme");
		
		writer.setItalic(true);
		writer.write(label);
		writer.setItalic(false);

		// The bracketed number comes from the collector, not the count field, so it can differ
		// from getPriority.
		final int count = collector.getCount();
		if (count > 0) {
			writer.write(" (");
			writer.write(String.valueOf(count));
			writer.write(")");
		}
	}

	/**
	 * Only checks its arguments; this branch writes no detail text.
	 */
	@Override
	public void renderDetails(final ItemSource collector, final MarkdownWriter writer, final Line2 theme) {
		if(collector == null)
			throw new IllegalArgumentException("collector");
		
		if(writer == null)
			throw new IllegalArgumentException("writer");
		
		if(theme == null)
			throw new IllegalArgumentException("theme");
		
	}

	@Override
	public final String getName() {
		return label;
	}
	
	/**
	 * Returns a read-only view, so later setItems calls show through it.
	 */
	public List getItems() {
		return Collections.unmodifiableList(items);
	}
	
	public void setItems(final List items) {
		if(items == null)
			throw new IllegalArgumentException("items");

		// Items must be distinct by equals and hashCode: for [a, b, a] the set holds 2 against 3
		// in the list, so the check gets false.
		Preconditions.check(new HashSet(items).size() == items.size());
		
		this.items.clear();
		this.items.addAll(items);
	}
}
