/*
 * Renders the detail text of a pull request node: a placeholder when no local view is attached,
 * otherwise an optional outdated warning followed by the local view's own details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

class PullRequestNodeDetails implements Renderable
{
	final Line2 context;

	final PullRequestNode node;

	PullRequestNodeDetails(PullRequestNode pullRequestNode, Line2 line)
	{
		this.node = pullRequestNode;
		this.context = line;
	}

	@Override
	public void render(@NotNull MarkdownWriter writer)
	{
		if (this.node.localStatus == null) {
			writer.write("Not yet loaded or not present on the Provider server anymore.");
			return;
		}
		// Outdated means the local view's source commit no longer matches the pull request
		// headers; the warning is followed by two new lines so it stands apart from the details.
		if (this.node.isOutdated()) {
			writer.write("The pull request contains new commits on the server; comments won't be displayed. Refetch the pull request to fix.", 4);
			writer.newLines(2);
		}
		this.node.localStatus.renderDetails(writer, this.context);
	}
}
