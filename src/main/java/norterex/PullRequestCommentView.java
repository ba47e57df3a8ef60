package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.PaintedIcon;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.sc.markdown.PluginContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree node for one review comment below its pull request item.
 */
public final class PullRequestCommentView implements MergeStatus
{
	private final NotePullRequestComment comment;
	private final NotePullRequest pullRequest;
	private final PluginContext markdownSettings;

	public PullRequestCommentView(@NotNull NotePullRequestComment comment, @NotNull NotePullRequest pullRequest, @NotNull PluginContext markdownSettings)
	{
		this.comment = comment;
		this.pullRequest = pullRequest;
		this.markdownSettings = markdownSettings;
	}

	/**
	 * Writes "author, date" and the verdict of the comment, greyed out when it is outdated.
	 */
	public static void renderHeader(@NotNull NotePullRequestComment comment, @NotNull MarkdownWriter writer, @NotNull Line2 line)
	{
		PersonInfo author = comment.getComment().getCreated();
		writer.writeBold(author.getName());
		writer.write(", " + DateFormatter.formatDate(author.getWhen(), line));

		CommentKind kind = comment.getKind();
		if (comment.isOutdated())
		{
			writer.write(" (outdated)", 16);
		}
		else if (kind == CommentKind.APPROVED)
		{
			writer.write(" approved", 6);
		}
		else if (kind == CommentKind.REJECTED)
		{
			writer.write(" rejected", 4);
		}
		else if (kind == CommentKind.NEUTRAL)
		{
			writer.write(" neutral", 2);
		}
	}

	@NotNull
	public NotePullRequestComment getComment()
	{
		return comment;
	}

	@Override
	public String getLabel()
	{
		// NUL separates the prefix from the pull request and comment ids
		return "review-pr-comment" + '\u0000' + pullRequest.getRepository().getId() + '\u0000' + comment.getNoteEntry().getNoteId().getId();
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public long getTimestamp()
	{
		return comment.getComment().getCreated().getWhen().getTime();
	}

	@Nullable
	@Override
	public PaintedIcon getIcon()
	{
		return null;
	}

	@Override
	public void render(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line)
	{
		renderHeader(comment, writer, line);
		writer.write(" ");
		writer.write(CommentUtils.summarize(comment.getText()), 16);
	}

	@Override
	public void renderDetails(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line)
	{
		renderHeader(comment, writer, line);
		writer.newLines(2);
		MarkdownRenderer.renderTo(comment.getText(), writer, markdownSettings);
	}
}
