/*
 * Turns each comment or reply handed over by the recursive comment parser into a
 * BaseSettingsRevision and appends it to the owning visitor's shared result list. The commit and
 * pull request on each item come from that visitor, not from the arguments.
 */
package norterex;

import java.util.Date;

class ActivityCommentFactory implements ItemCreator
{
	final ActivityVisitor handler;

	ActivityCommentFactory(final ActivityVisitor visitor) {
		super();

		this.handler = visitor;
	}

	@Override
	public BaseSettingsRevision create(final RepositoryId3 repository, final long id, final long version, final RevisionId peekRepository, final Date timestamp, final String name, final String message, final SettingsProvider parent)
	{
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (peekRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (timestamp == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (name == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}

		// peekRepository is only null-checked; the visitor's commit takes its place. parent is
		// cast to NestedEntry and is null for a top-level comment, because the visitor starts
		// parsing with no parent.
		final BaseSettingsRevision item = new BaseSettingsRevision(repository, id, version, this.handler.commit, timestamp, name, message, this.handler.pullRequest, (NestedEntry)parent);
		this.handler.results.add(item);
		return item;
	}
}
