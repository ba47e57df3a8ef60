package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HgBranchItem extends RefItem {

	final BranchEntry branch;
	private final boolean local;
	private final int headCount;
	private final int closedCount;
	private final RevisionId upstream;
	private final Integer order;

	public HgBranchItem(@NotNull final BranchEntry ref, final boolean local, @Nullable final RevisionId upstream, @Nullable final Integer order, @Nullable final CommitRecord revision) {
		super(ref.getBranch(), revision);

		int headCount = 0;
		int closedCount = 0;
		for (final Iterator i = ref.getHeads().iterator(); i.hasNext();) {
			final BranchHead current = (BranchHead) i.next();
			if (current.isClosed()) {
				closedCount++;
			} else {
				headCount++;
			}
		}

		branch = ref;
		this.local = local;
		this.headCount = headCount;
		this.closedCount = closedCount;
		this.upstream = upstream;
		this.order = order;
	}

	@Override
	public String getLabel() {
		final StringBuilder result = new StringBuilder();
		result.append("branch");
		result.append("\u0000");
		result.append(branch.getBranch().getName());
		return result.toString();
	}

	@Override
	public boolean isEnabled() {
		return upstream != null;
	}

	@Override
	protected void renderLabel(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position) {
		renderBadge(branch.getHeadCount(), writer);
		writer.setStyle(16);
		boolean hasCounts = false;
		if (headCount > 1 || closedCount > 0) {
			hasCounts = true;
		}
		boolean hasLabels = false;
		if (Boolean.TRUE.equals(branch.isInactive())) {
			hasLabels = true;
			hasCounts = true;
		}
		if (hasCounts) {
			writer.write(" (");
		}
		boolean anything = false;
		if (headCount > 1 || closedCount > 0) {
			writer.write(headCount + " heads");
			anything = true;
		}
		if (closedCount > 0) {
			if (anything) {
				writer.write(", ");
			}
			writer.write(closedCount + " closed");
			anything = true;
		}
		if (hasLabels) {
			if (anything) {
				writer.write(", ");
			}
			writer.write("inactive");
		}
		if (hasCounts) {
			writer.write(")");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void collectChildren(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position, @SuppressWarnings("rawtypes") final List renderers) {
		renderers.add(new BranchStateRenderer());
	}

	@Override
	public PaintedIcon getIcon() {
		return upstream != null ? TriangleIcon.FILLED : local ? TriangleIcon.OUTLINED : null;
	}

	/**
	 * Whether the branch is known only from the remote, with no local head.
	 */
	public boolean isRemote() {
		return !local;
	}

	@NotNull
	public BranchEntry getBranch() {
		return branch;
	}

	@Nullable
	public RevisionId getUpstream() {
		return upstream;
	}

	public Integer getOrder() {
		return order;
	}
}
