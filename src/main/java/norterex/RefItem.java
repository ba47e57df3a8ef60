/*
 * Base for ref items. It holds a text pair and an optional commit, and draws the item label, in
 * bold when enabled, followed by the subclass's extra text. Details are drawn by running the
 * handlers a subclass collects, and the timestamp comes from the commit date.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefItem implements MergeStatus {

	private final TextPair descriptor;
	private final CommitRecord revision;

	protected RefItem(@NotNull final TextPair descriptor, @Nullable final CommitRecord revision) {
		this.descriptor = descriptor;
		this.revision = revision;
	}

	@Override
	public final long getTimestamp() {
		// Items without a commit report a timestamp of 0.
		return revision != null ? revision.getDate().getTime() : 0;
	}

	public final String getName() {
		return descriptor.getFirst();
	}

	@Override
	public final void render(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position) {
		final boolean enabled = isEnabled();
		if (enabled) {
			writer.setBold(true);
		}
		writer.write(getItemLabel());

		if (enabled) {
			writer.setBold(false);
		}
		renderLabel(resources, writer, position);
	}

	protected abstract void renderLabel(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position);

	@Override
	public final void renderDetails(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position) {
		final List renderers = new ArrayList();
		collectChildren(resources, writer, position, renderers);
		for (final Iterator i = renderers.iterator(); i.hasNext();) {
			final BranchNodeHandler current = (BranchNodeHandler) i.next();

			// Each handler starts from plain, uncolored text, so styles left by the previous
			// handler don't carry over.
			writer.setBold(false);
			writer.setItalic(false);
			writer.setUnderline(false);
			writer.setColor((ColorSpec) null);

			final int oldPosition = writer.getLength();
			current.handle(this, writer);
			// A newline follows a handler only if it wrote something and another handler comes
			// after it. For example, if A writes, B writes nothing and C writes, the output is A,
			// a newline, then C, with no trailing newline.
			if (oldPosition != writer.getLength() && i.hasNext()) {
				writer.newLines(1);
			}
		}
	}

	protected abstract void collectChildren(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position, @SuppressWarnings("rawtypes") final List renderers);

	@NotNull
	protected String getItemLabel() {
		return descriptor.getSecond();
	}

	@NotNull
	public final TextPair getDescriptor() {
		return descriptor;
	}

	@Nullable
	public final CommitRecord getRevision() {
		return revision;
	}

	/**
	 * Writes " N> " in orange, then restores the previous color. A count of zero writes nothing.
	 */
	protected final void renderBadge(final int count, @NotNull final MarkdownWriter writer) {
		if (count != 0) {
			final ColorSpec oldColor = writer.getColor();
			writer.setColor(RgbColor.ORANGE);
			writer.write(" ");
			writer.write(String.valueOf(count));
			writer.write("> ");
			writer.setColor(oldColor);
		}
	}
}
