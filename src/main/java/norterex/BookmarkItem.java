package norterex;

import java.util.List;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookmarkItem extends RefItem {

	private final BookmarkEntry bookmark;
	private final boolean current;
	private final CommitRecord remote;

	public BookmarkItem(@NotNull final BookmarkEntry ref, final boolean current, @Nullable final CommitRecord revision) {
		super(ref.getName(), revision);

		bookmark = ref;
		this.current = current;
		this.remote = revision;
	}

	@Override
	public String getLabel() {
		final StringBuilder result = new StringBuilder();
		result.append("bookmark");
		result.append("\u0000");
		result.append(bookmark.getName().getName());
		return result.toString();
	}

	@Override
	public boolean isEnabled() {
		return current;
	}

	@Override
	protected void renderLabel(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position) {
		renderBadge(bookmark.getCount(), writer);
		if (remote != null) {
			writer.write(" (on ");
			writer.write(remote.getRef().getName());
			writer.write(")");
		}
	}

	@Override
	protected void collectChildren(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position, @SuppressWarnings("rawtypes") final List renderers) {
	}

	@Override
	public PaintedIcon getIcon() {
		return current ? TriangleIcon.FILLED : null;
	}

	@NotNull
	public BookmarkEntry getBookmark() {
		return bookmark;
	}
}
