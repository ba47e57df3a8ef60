/*
 * Replaces the message of the repository's latest commit by committing again with the new text.
 * editCommitMessage joins message and suffix, then stages a throwaway temp file, commits, removes
 * it and commits again, each step taking its own slice of the progress. process runs that static
 * routine on the repository and returns no follow-up handler. The suffix it receives from
 * OpenEditDialogAction is the old commit's metadata.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets a new commit message.
 */
public final class EditCommitMessageCommand extends SingleKeyOperation
{
	private final String message;
	private final String suffix;

	public static void editCommitMessage (
		@NotNull final String message,
		@Nullable final String suffix,
		final LocalRepository repository,
		final OutputListener monitor,
		final Flags flags
	) throws ProcessException
	{
		// The suffix is appended with no separator, e.g. message "Fix typo" and suffix "\nMeta"
		// give "Fix typo\nMeta"; a null or empty suffix leaves the message alone.
		final StringBuilder fullMessageBuilder = new StringBuilder ();
		fullMessageBuilder.append (message);
		if (suffix != null && suffix.length () > 0)
			fullMessageBuilder.append (suffix);
		final String fullMessage = fullMessageBuilder.toString ();

		try
		{
			final RepositoryFileMapper settings = repository.getSettings ();
			// The temp file is created inside the directory of the repository's settings and
			// turned into a repository path, so the add, commit and remove steps have a real file
			// to act on.
			final List<FilePath> files = Collections.singletonList (settings.fromFile (
				File.createTempFile ("edit-commit-message.", ".tmp", settings.getFile ())));
			// The four steps pass slots 0 to 3 of 4 to ProgressRange.of, in the order they run.
			repository.createAddCommand ().stageFiles (files, true, false, monitor, ProgressRange.of (flags, 0, 4));
			repository.createCommitCommand ().commit (files, fullMessage, true, false, monitor, ProgressRange.of (flags, 1, 4));
			repository.createRmCommand ().remove (files, false, false, monitor, ProgressRange.of (flags, 2, 4));

			// The same single-file list and message are committed a second time after the file is
			// removed, so that the amended commit keeps its tree: add, commit, remove, commit.
			repository.createCommitCommand ().commit (files, fullMessage, true, false, monitor, ProgressRange.of (flags, 3, 4));
		}
		catch (IOException e )
		{
			// Only the temp file creation declares IOException here; it is wrapped so callers see
			// a ProcessException.
			throw new ProcessException ("Could not edit the commit message.", e);
		}
	}

	public EditCommitMessageCommand (@NotNull final Repository3 context, @NotNull final String message, @Nullable final String suffix)
	{
		super (context);

		this.message = message;
		this.suffix = suffix;
	}

	@Override
	protected ActionHandler process (@NotNull final RepositoryFile entry, @NotNull final LocalRepository reference, @NotNull final OperationReporter progress, @NotNull final ExecutionContext context, @NotNull final Flags flags, @NotNull final CancelToken cancellation) throws ProcessException
	{
		GitOperationBase.LOG.debug ("Set commit message for " + entry + " to " + this.message);

		editCommitMessage (this.message, this.suffix, reference, progress.getStatus(), flags);

		return null;
	}
}
