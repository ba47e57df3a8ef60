/*
 * An immutable holder of a commit's id, author, date, message and optional blame revision. The
 * id's type depends on the version control system, and toString returns only the id's text.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit shown in the annotate view's history: its id, author, date and message.
 */
public final class AnnotateCommit
{
	@NotNull
	private final Object id;
	@NotNull
	private final String author;
	/**
	 * The Date is kept and returned as the same object, so changing it outside also changes this
	 * commit.
	 */
	@NotNull
	private final Date date;
	@NotNull
	private final String message;
	@Nullable
	private final BlameLine revision;

	public AnnotateCommit ( @NotNull Object id, @NotNull String author, @NotNull Date date, @NotNull String message, @Nullable BlameLine revision )
	{
		this.id = id;
		this.author = author;
		this.date = date;
		this.message = message;
		this.revision = revision;
	}

	/**
	 * The blame's revision this commit stands for (git: Revision, Mercurial: BlameRevision), as the
	 * window's commands take it.
	 */
	@Nullable
	public BlameLine getRevision()
	{
		return revision;
	}

	/**
	 * The commit's id as the version control system names it, for git an RevisionId.
	 */
	@NotNull
	public Object getId()
	{
		return id;
	}

	@NotNull
	public String getAuthor()
	{
		return author;
	}

	@NotNull
	public Date getDate()
	{
		return date;
	}

	@NotNull
	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return id.toString();
	}
}
