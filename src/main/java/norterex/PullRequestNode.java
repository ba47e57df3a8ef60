package norterex;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.PaintedIcon;

public final class PullRequestNode extends InfoItem implements RefMarker
{
	private final RequestRecord pullRequest;
	PullRequestView localStatus;

	public PullRequestNode(@NotNull RequestRecord pullRequest, @NotNull CommitSummary commitInfo)
	{
		super(commitInfo);
		this.pullRequest = pullRequest;
	}

	@Override
	public String getLabel()
	{
		return "provider-pr\0" + this.pullRequest.getStatus().getShortName();
	}

	@Override
	protected synchronized List<Renderable> buildLines(@NotNull Line2 line)
	{
		List<Renderable> output = new LinkedList<>();
		output.add(new PullRequestNodeDetails(this, line));
		return output;
	}

	@Override
	public PaintedIcon getIcon()
	{
		return null;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@NotNull
	public RequestRecord getPullRequest()
	{
		return this.pullRequest;
	}

	@Override
	public synchronized void render(@NotNull ItemSource source, @NotNull MarkdownWriter writer, @NotNull Line2 line)
	{
		if (isOutdated()) {
			writer.write("[locally outdated] ", 4);
		}
		writer.write(this.pullRequest.getStatus().getShortName(), 16);
		if (this.localStatus != null) {
			this.localStatus.renderBody(writer, line);
		}
	}

	public PullRequestView getLocalStatus()
	{
		return this.localStatus;
	}

	public void setLocalStatus(PullRequestView localStatus)
	{
		this.localStatus = localStatus;
	}

	public boolean isOutdated()
	{
		return this.localStatus != null && !this.localStatus.getModel().getPullRequest().getSourceAnchor().getCommit().matchesRepository(this.pullRequest.getHeaders());
	}

	@Override
	public synchronized String getSortKey()
	{
		StringBuilder line = new StringBuilder();
		line.append(getKey());
		if (this.localStatus != null) {
			line.append("\u0000");
			line.append(this.localStatus.getTitle());
		}
		return line.toString();
	}

	@NotNull
	private String getKey()
	{
		return this.pullRequest.getStatus().getShortName();
	}

	@Override
	public String toString()
	{
		return this.pullRequest.toString();
	}
}
