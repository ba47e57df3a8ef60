package norterex;

import java.util.Date;

/**
 * Time of the newest review database commit, in milliseconds.
 */
public class ReviewTimestamp
{

	private final long timestamp;

	public static ReviewTimestamp load(LocalRepository2 repository, RepoConfig refs) throws ProcessException
	{
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (refs == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		ReviewDatabase database = new ReviewDatabase(new ReviewSource(repository, refs));

		// without a review state there is no timestamp; otherwise we read the
		// review head and its timestamp
		if (database.getReviewState() == null)
		{
			return null;
		}

		CommitSummary reviewHead = database.getReviewDatabaseHead();
		Date when = reviewHead != null ? reviewHead.getCommitterDate() : null;
		long timestamp = when != null ? when.getTime() : 0;

		return new ReviewTimestamp(timestamp);
	}

	public ReviewTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Retrieves the time stamp.
	 * 
	 * @return a value measured in milliseconds, or <code>0</code> if no
	 *         timestamp has been retrieved.
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

}
