package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.markdown.PluginContext;

/**
 * Comment attached to one changed file of a pull request entry; the index must not be negative.
 */
public class PullRequestComment extends AbstractComment implements ChangedFileTarget, CommitBadge
{
	private final PullRequestTimelineEntry model;
	private final int index;

	public PullRequestComment(@NotNull PullRequestTimelineEntry model, int index, @NotNull String comment, @NotNull PluginContext context)
	{
		super(model, comment, context);
		Preconditions.checkArgument(index >= 0);
		this.model = model;
		this.index = index;
	}

	@Override
	public boolean isVisible()
	{
		// Only comments with an author are shown.
		return hasColor();
	}

	@Override
	public boolean isSelected()
	{
		// The file row's mark is filled where the comment mentions the user, as the graph's is.
		return isEnabled();
	}

	@Override
	public int getIndex()
	{
		return this.index;
	}

	@Override
	public FilePath getPath()
	{
		// The model must be a ModelProvider, otherwise this cast fails.
		return ((ModelProvider) this.model).getModel();
	}

	@Override
	public FilePath getScope()
	{
		// The comment's scope is the file it is attached to.
		return getPath();
	}
}
