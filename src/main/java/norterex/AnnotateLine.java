/*
 * An immutable record of one annotate line, in which the commit, revision and trace may each be
 * null. The three revision getters all read the same field. getPrimaryRevision differs only in
 * that it also requires a commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line of the annotate view: its text, the commit and file revision it was last changed in, and
 * the trace that follows it through the file's history. Placeholder lines have no revision.
 */
public final class AnnotateLine
{
	@Nullable
	private final AnnotateCommit commit;
	@Nullable
	private final BlameLine revision;
	@NotNull
	private final String text;
	@Nullable
	private final LineTrace lineTrace;

	public AnnotateLine ( @Nullable AnnotateCommit commit, @Nullable BlameLine revision, @NotNull String text, @Nullable LineTrace lineTrace )
	{
		this.commit = commit;
		this.revision = revision;
		this.text = text;
		this.lineTrace = lineTrace;
	}

	@Nullable
	public AnnotateCommit getCommit()
	{
		return commit;
	}

	/**
	 * The file revision in which the line was changed; null for placeholder lines.
	 */
	@Nullable
	public BlameLine getRevision()
	{
		return revision;
	}

	/**
	 * The revision of the line's own commit; null where the line has no commit.
	 */
	@Nullable
	public BlameLine getPrimaryRevision()
	{
		// For example, a line with a revision but no commit gives null here, while getRevision and
		// getModification still return that revision.
		return commit != null ? revision : null;
	}

	/**
	 * The change that modified the line, or null where it is a placeholder without one.
	 */
	@Nullable
	public BlameLine getModification()
	{
		return revision;
	}

	@NotNull
	public String getText()
	{
		return text;
	}

	@Nullable
	public LineTrace getLineTrace()
	{
		return lineTrace;
	}
}
