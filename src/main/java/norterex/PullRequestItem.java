package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.sc.markdown.PluginContext;
import java.util.Date;
import java.util.List;

/**
 * List item for a pull request.
 */
public final class PullRequestItem extends ChildList implements RefMarker
{

	NotePullRequest pullRequest;

	private final PluginContext description;

	public PullRequestItem(NotePullRequest pullRequest, PluginContext description)
	{
		super();

		if (pullRequest == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (description == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.pullRequest = pullRequest;
		this.description = description;
	}

	@Override
	public String getLabel()
	{
		// NUL separates the prefix from the id
		return "review-pr" + '\u0000' + pullRequest.getRepository().getId();
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public PaintedIcon getIcon()
	{
		return null;
	}

	@Override
	public void render(ItemSource source, MarkdownWriter writer, Line2 line)
	{
		if (source == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (writer == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (line == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}

		int approved = 0;
		int rejected = 0;
		int neutral = 0;
		int outdated = 0;

		if (pullRequest.isMerged())
		{
			writer.write("(closed) ", 16);
		}
		else
		{
			for (NotePullRequestComment comment : (List<NotePullRequestComment>) pullRequest.getAssignees())
			{
				if (comment.isOutdated())
				{
					outdated++;
					continue;
				}

				CommentKind kind = comment.getKind();
				approved += kind == CommentKind.APPROVED ? 1 : 0;
				rejected += kind == CommentKind.REJECTED ? 1 : 0;
				neutral += kind == CommentKind.NEUTRAL ? 1 : 0;
			}

			if (approved + rejected + neutral + outdated > 0)
			{
				writer.write("(");

				boolean addSpace = false;
				if (approved > 0)
				{
					writer.write("+" + approved, 6);
					addSpace = true;
				}
				if (rejected > 0)
				{
					if (addSpace)
					{
						writer.write(" ");
					}
					addSpace = true;
					writer.write("-" + rejected, 4);
				}
				if (neutral > 0)
				{
					if (addSpace)
					{
						writer.write(" ");
					}
					addSpace = true;
					writer.write("~" + neutral, 2);
				}
				if (outdated > 0)
				{
					if (addSpace)
					{
						writer.write(" ");
					}
					writer.write("?" + outdated, 16);
				}

				writer.write(") ");
			}

			if (pullRequest.isLocked())
			{
				writer.write("(missing) ", 4);
			}
			else if (pullRequest.isRebased())
			{
				writer.write("(outdated) ", 8);
			}
		}

		PullRequestItemHeader customizer = new PullRequestItemHeader(this);
		DialogOptionsApplier.apply(customizer, pullRequest, writer);
	}

	public String getContentKey()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(getRepositoryId());
		sb.append('\u0000');
		sb.append(pullRequest.getTarget().getBranchName());

		return sb.toString();
	}

	@Override
	public long getTimestamp()
	{
		return ((Date) Preconditions.checkNotNull(pullRequest.getContext().getWhen())).getTime();
	}

	@Override
	public void renderDetails(ItemSource source, MarkdownWriter writer, Line2 line)
	{
		if (source == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (writer == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (line == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}

		writer.write("Pull from ");
		writer.writeBold(pullRequest.getTarget().getShortName());
		writer.write(" to ");
		writer.writeBold(pullRequest.getSource().getShortName());
		writer.newLines(2);

		PersonInfo author = pullRequest.getContext();

		writer.writeBold("Author: ");
		writer.write(author.getName());
		writer.newLines(1);

		writer.writeBold("Date: ");
		writer.write(line.getConfig().getDateFormat().format(author.getWhen()));
		writer.newLines(2);

		MarkdownRenderer.renderTo(pullRequest.getPullRequest().getNote().getContent(), writer, description);
	}

	public NotePullRequest getPullRequest()
	{
		NotePullRequest _result = this.pullRequest;
		if (_result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return _result;
	}

	public void setPullRequest(NotePullRequest pullRequest)
	{
		if (pullRequest == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.pullRequest = pullRequest;
	}

	private String getRepositoryId()
	{
		return pullRequest.getRepository().getId();
	}

}
