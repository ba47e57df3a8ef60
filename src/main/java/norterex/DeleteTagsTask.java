/*
 * Background operation that deletes tags and, on request, pushes a refspec for each tag to every
 * configured remote. The remotes are read once from the repository config before the loop. The
 * tags are then handled in list order, each with its local step before its pushes.
 */
package norterex;

import java.util.Collections;
import java.util.List;

public final class DeleteTagsTask extends SingleKeyOperation {

	public DeleteTagsTask(final RepositoryFileMapper repository, final List tagNames, final boolean deleteFromRemote) {
		super(repository);

		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (tagNames == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.tagNames = tagNames;
		this.deleteFromRemote = deleteFromRemote;
	}

	@Override
	protected ActionHandler process(final RepositoryFile treeFilter, final LocalRepository filter, final OperationReporter departureFilter, final ExecutionContext arrivalFilter, final Flags filterFactory, final CancelToken criteria) throws ProcessException {
		if (treeFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (filter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (departureFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (arrivalFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (filterFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (criteria == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}

		log.debug("Delete tag " + treeFilter + " (tagName=" + tagNames + ")");

		final List remotes = RepositoryConfig2.load(filter.getValidRepository(), filter.getPathProvider()).getRemotes();
		final TagCommand2 tagCommand = filter.createDeleteTagCommand();

		// The local command for a tag runs before any push for it, so if that command throws, the
		// loop stops before the tag reaches any remote.
		for (final Object item : tagNames) {
			final String tagName = (String) item;
			tagCommand.createTag(tagName, departureFilter.getStatus());

			// There is one push per remote per tag: 2 tags and 3 remotes make 6 pushes, each
			// report printed to the reporter.
			if (deleteFromRemote) {
				for (final Object remoteItem : remotes) {
					final RemoteEntry3 remote = (RemoteEntry3) remoteItem;
					// The refspec uses the tag's full ref name from RefName.tag, not the short
					// name held in the list.
					final List toPush = Collections.singletonList(CgRefSpec.of("", RefName.tag(tagName).getFullName(), false));
					PushCommand.printPushReport(filter.createPushCommand().pushWithOptions(remote, toPush, false, false, false, departureFilter.getStatus(), filterFactory), departureFilter, true);
				}
			}
		}

		return null;
	}

	/* Members */

	private final List tagNames;

	/**
	 * Set by DeleteTagChoiceListener as typeIndex == 1.
	 */
	private final boolean deleteFromRemote;

}
