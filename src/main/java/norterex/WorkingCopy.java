/*
 * HgRepository for a directory tree node, extended with a filter path that prefixes resolved paths
 * and with a weakly held refresh task. create builds an unopened copy with defaults. reopen,
 * createAll and reopenWith read the repository again through openWithFactory, whose factory builds
 * the new copy and carries over the old copy's task.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class WorkingCopy
	extends HgRepository
	implements ResolvedItem2
{
	public static WorkingCopy create(final File file, final FilePath filter, final RepositoryEvent task)
	{
		// Defaults are no head or base, branch -1, no filter mode, normal state, modifiable, no
		// bookmarks, and empty merges, paths and selection. The task must be a LocalRefreshTask or
		// the cast throws.
		return new WorkingCopy(
			file,
			filter,
			null,
			null,
			-1,
			null,
			RepositoryState2.NORMAL,
			(LocalRefreshTask) task,
			true,
			null,
			null,
			Collections.emptyList(),
			null,
			PathConfig.empty(),
			HgFileSelection.empty()
		);
	}

	public static Set<WorkingCopy> createAll(final Collection<WorkingCopy> input, final HgSessionFactory factory) throws ProcessException
	{
		// A set, so reopened copies that are equal to each other are kept once.
		final Set<WorkingCopy> result = new HashSet<>();
		for (final WorkingCopy workingCopy : input)
			result.add(reopen(workingCopy, factory));
		return result;
	}

	public static WorkingCopy reopen(final WorkingCopy source, final HgSessionFactory factory) throws ProcessException
	{
		final HgSession session = factory.createSession(source);
		try
		{
			return (WorkingCopy) WorkingCopy.openWithFactory(
				source.getFile(),
				RepositoryStatus.VALID,
				session.getConnection(),
				new CachedWorkingCopyFactory(source));
		}
		finally
		{
			// The session is closed whether reopening succeeds or fails.
			session.close();
		}
	}

	public static WorkingCopy reopenWith(final WorkingCopy source, final Repository5 repository) throws ProcessException
	{
		// The caller's repository is used directly and is not closed here.
		return (WorkingCopy) WorkingCopy.openWithFactory(
			source.getFile(),
			RepositoryStatus.VALID,
			repository,
			new ReplacingWorkingCopyFactory(source));
	}

	public WorkingCopy(
		@NotNull final File file,
		@NotNull final FilePath filter,
		final RevisionId head,
		final HgLogEntry base,
		final int branch,
		final RepositoryStatus filterMode,
		@NotNull final RepositoryState2 state,
		@NotNull final LocalRefreshTask context,
		final boolean modifiable,
		final HgRefName tipBookmark,
		final HgRefName markerBookmark,
		@NotNull final List mergedRevisions,
		final BookmarkEntry silentMerge,
		@NotNull final PathConfig pathConfig,
		@NotNull final HgFileSelection selection)
	{
		super(
			file,
			head,
			base,
			branch,
			filterMode,
			state,
			modifiable,
			tipBookmark,
			markerBookmark,
			mergedRevisions,
			silentMerge,
			pathConfig,
			selection);
		filterPath = filter;
		// Held weakly so that this copy does not keep the task alive; getContext and getFileItem
		// return null once the task is collected.
		contextRef = new WeakReference<>(context);
	}

	public LocalRefreshTask getContext()
	{
		return contextRef.get();
	}

	@Override
	public FilePath resolveRef(final FilePath path)
	{
		return FilePath.join(filterPath, path);
	}

	/**
	 * Whether an unfinished merge left files unresolved: hg keeps them in the merge state file of
	 * its directory, one line a file (after the line of the local revision), whose fields are
	 * separated by NUL characters and whose second field is "u" while the file is unresolved.
	 */
	public boolean isConflicted()
	{
		final File state = new File(new File(Repository5.getHgDir(getFile()), "merge"), "state");
		if (!state.isFile())
			return false;
		try
		{
			// ISO-8859-1 maps every byte to a character, so no byte can fail to decode.
			final List<String> lines = Files.readAllLines(state.toPath(), StandardCharsets.ISO_8859_1);
			// The first line is skipped, and Math.min keeps subList valid for an empty file. For
			// example, a second line of a.txt, NUL, u makes the method return true.
			for (final String line : lines.subList(Math.min(1, lines.size()), lines.size()))
			{
				final String[] fields = line.split("\0");
				if (fields.length > 1 && "u".equals(fields[1]))
					return true;
			}
			return false;
		}
		catch (IOException e)
		{
			// An unreadable state is taken as no conflict, as for a repository without a merge.
			return false;
		}
	}

	@NotNull
	public ChangeHandle createQuery()
	{
		return new ChangeHandle(this, FilePath.ROOT);
	}

	@Override
	public FileBackedItem getFileItem()
	{
		return getContext();
	}

	private final FilePath filterPath;
	final WeakReference<LocalRefreshTask> contextRef;
}
