/*
 * Base class that holds the shared facts of a pull request timeline entry: its repository, branch
 * revision, date, title and author. Subclasses pass all five to the constructor, which throws at
 * the first null it finds before any field is set, and read them back through final getters that
 * can't be overridden.
 */
package norterex;

import java.util.Date;

/**
 * Immutable base for a pull request entry; every field is non-null from construction.
 */
public abstract class PullRequestTimelineEntry {
	/**
	 * Checks run in parameter order, so when several arguments are null only the first is
	 * reported.
	 */
	protected PullRequestTimelineEntry(RemoteIdentity repository, RevisionId branchRef, Date date, String title, String author) {
		if (repository == null) {
			// The number in the message is the position of the null argument, from 0 for
			// repository to 4 for author.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (branchRef == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (date == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else if (author == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else {
			this.repository = repository;
			this.branchRef = branchRef;
			this.date = date;
			this.title = title;
			this.author = author;
		}
	}

	/**
	 * These checks cannot fail because the constructor rejects nulls and the fields are final.
	 */
	public final RemoteIdentity getRepository() {
		RemoteIdentity repository = this.repository;
		if (repository == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return repository;
		}
	}

	public final RevisionId getBranchRef() {
		RevisionId branchRef = this.branchRef;
		if (branchRef == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return branchRef;
		}
	}

	public final Date getDate() {
		Date date = this.date;
		if (date == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return date;
		}
	}

	public final String getTitle() {
		String title = this.title;
		if (title == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return title;
		}
	}

	public final String getAuthor() {
		String author = this.author;
		if (author == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return author;
		}
	}

	private final RemoteIdentity repository;
	private final RevisionId branchRef;
	private final Date date;
	private final String title;
	private final String author;
}
