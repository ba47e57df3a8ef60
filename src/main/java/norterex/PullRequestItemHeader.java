/*
 * Writes the header line of a pull request list item. It writes the target and source short names
 * joined by an arrow, then a summary of the pull request note's content. A merged pull request
 * first switches the writer to plain, non-bold, non-italic dark gray.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;

class PullRequestItemHeader implements DialogCustomizer
{

	final PullRequestItem owner;

	PullRequestItemHeader(PullRequestItem pullRequestItem)
	{
		this.owner = pullRequestItem;
	}

	@Override
	public void customize(MarkdownWriter writer)
	{
		if (writer == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The style is set before anything is written, so it covers the whole header.
		if (owner.pullRequest.isMerged())
		{
			writer.setColor(RgbColor.DARK_GRAY);
			writer.setBold(false);
			writer.setItalic(false);
		}

		writer.write(owner.pullRequest.getTarget().getShortName() + " " + "\u21d2" + " " + owner.pullRequest.getSource().getShortName() + ": ");

		// Only the summary from CommentUtils is written, not the full note content.
		writer.write(CommentUtils.summarize(owner.pullRequest.getPullRequest().getNote().getContent()));
	}
}
