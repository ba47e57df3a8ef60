/*
 * Records one version of a Line in a Structure: the first and last commit holding it, the commit
 * the blame gave it if any, and whether it continues in another version. toLine turns it into the
 * AnnotateLine that the annotate view shows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One version of a line in a {@link Structure}: the commits from which it stands unchanged, the
 * commit its blame names, and whether it is linked to an older or newer version of itself.
 */
public final class LineTrace
{
	@NotNull
	private final Line line;
	@NotNull
	private final AnnotateCommit commit;
	@NotNull
	private final AnnotateCommit lastCommit;
	@Nullable
	private final AnnotateCommit originCommit;
	private final boolean continued;

	LineTrace ( @NotNull Line line, @NotNull AnnotateCommit commit, @NotNull AnnotateCommit lastCommit, @Nullable AnnotateCommit originCommit, boolean continued )
	{
		this.line = line;
		this.commit = commit;
		this.lastCommit = lastCommit;
		this.originCommit = originCommit;
		this.continued = continued;
	}

	@NotNull
	Line getLine()
	{
		return line;
	}

	/**
	 * The oldest commit that holds this version of the line.
	 */
	@NotNull
	public AnnotateCommit getCommit()
	{
		return commit;
	}

	/**
	 * The newest commit that holds this version of the line.
	 */
	@NotNull
	public AnnotateCommit getLastCommit()
	{
		return lastCommit;
	}

	/**
	 * The commit the blame gives the line; null while it has none.
	 */
	@Nullable
	public AnnotateCommit getOriginCommit()
	{
		return originCommit;
	}

	/**
	 * Whether another version of the line is linked to this one.
	 */
	public boolean isContinued()
	{
		return continued;
	}

	/**
	 * The line as the annotate view shows it, with the commit and revision its blame names.
	 */
	@NotNull
	public AnnotateLine toLine ( @NotNull String filePath )
	{
		final Object revision = line.getRevision();
		// The blame's commit wins over the oldest holding commit. The revision is passed only when
		// it is a BlameLine, and the text comes from the annotation under
		// ConfigReader.ANNOTATION_KEY, which falls back to the line's own text.
		return new AnnotateLine ( originCommit != null ? originCommit : commit, revision instanceof BlameLine ? ( BlameLine ) revision : null, line.getAnnotation ( ConfigReader.ANNOTATION_KEY ).getText(), this );
	}
}
