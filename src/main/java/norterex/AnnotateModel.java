/*
 * Subclasses only decide how a commit id is written. The base class joins that id with the author,
 * the formatted date and the single-line message to make the label. It also keeps the date format,
 * a feature flag and the file path for the view.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * How the annotate window writes a commit: its id as the subclass shortens it, then author, date
 * and the first line of its message.
 */
abstract class AnnotateModel
{
	@NotNull
	private final DateFormat dateFormat;
	private final boolean peakFeaturesActive;
	private final FilePath filePath;

	protected AnnotateModel ( @NotNull DateFormat dateFormat, boolean peakFeaturesActive, FilePath filePath )
	{
		this.dateFormat = dateFormat;
		this.peakFeaturesActive = peakFeaturesActive;
		this.filePath = filePath;
	}

	/**
	 * The id of the commit as the window shows it.
	 */
	public abstract String formatCommitId ( @NotNull AnnotateCommit parent );

	/**
	 * The one-line label of the commit, e.g. in the commit chooser.
	 */
	@NotNull
	public String getCommitLabel ( @NotNull AnnotateCommit parent )
	{
		// The message goes through Strings.toSingleLine, and the four parts are joined with two
		// spaces each. java.text.DateFormat is not thread-safe, so labels should be built on one
		// thread at a time.
		return formatCommitId ( parent ) + "  " + parent.getAuthor() + "  " + dateFormat.format ( parent.getDate() ) + "  " + Strings.toSingleLine ( parent.getMessage() );
	}

	@NotNull
	public DateFormat getDateFormat ()
	{
		return dateFormat;
	}

	public boolean isPeakFeaturesActive ()
	{
		return peakFeaturesActive;
	}

	public FilePath getFilePath ()
	{
		return filePath;
	}
}
