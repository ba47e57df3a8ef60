package norterex;

import java.util.List;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchRefItem extends RefItem {

	private final HgRefName repository;
	private final BranchHead commit;
	private final boolean current;

	public BranchRefItem(@NotNull final HgRefName repository, @NotNull final BranchHead commit, final boolean current, @Nullable final CommitRecord revision) {
		super(new ObjectIdAdapter(commit.getId()), revision);

		this.repository = repository;
		this.commit = commit;
		this.current = current;
	}

	@Override
	public String getLabel() {
		final StringBuilder result = new StringBuilder();
		result.append("branch");
		result.append("\u0000");
		result.append(repository.getName());
		result.append("\u0000");
		result.append(commit.getName());
		return result.toString();
	}

	@Override
	public boolean isEnabled() {
		return current;
	}

	@Override
	@NotNull
	protected String getItemLabel() {
		return repository.getName() + "@" + commit.getName();
	}

	@Override
	protected void renderLabel(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position) {
		renderBadge(commit.getCount(), writer);
	}

	@Override
	public PaintedIcon getIcon() {
		return null;
	}

	@Override
	protected void collectChildren(@NotNull final ItemSource resources, @NotNull final MarkdownWriter writer, @NotNull final Line2 position, @SuppressWarnings("rawtypes") final List renderers) {
	}

	@NotNull
	public HgRefName getRef() {
		return repository;
	}

	@NotNull
	public BranchHead getCommit() {
		return commit;
	}
}
