/*
 * Caches one repository command per directory for the thread that created the cache. A new command
 * is opened through the opener when none is cached for a file or the cached one is closed.
 * Commands passed at construction are pre-cached and release never closes them; release closes any
 * other command. A released command stays in the map, so the next getCommand for its file sees it
 * closed and opens a fresh one.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileCommandCache
{
	private final RepositoryConfig session;
	private final List commands;
	private final Map commandsByFile;
	private final Thread ownerThread;
	private final RepositoryOpener repository;

	public static FileCommandCache forCommand(final LocalRepository command)
	{
		final RepositoryOpener opener = command.getOpener();
		return new FileCommandCache(opener, command.getConfig(), command);
	}

	public static FileCommandCache forRepository(final RepositoryOpener opener, final RepositoryConfig session)
	{
		return new FileCommandCache(opener, session);
	}

	/**
	 * The varargs form lets forRepository pass no commands. Each given command is keyed by its
	 * directory, and a later duplicate replaces an earlier one.
	 */
	private FileCommandCache(final RepositoryOpener opener, final RepositoryConfig session, final LocalRepository... commands)
	{
		this.repository = opener;
		this.session = session;
		this.commands = Arrays.asList(commands);

		commandsByFile = new HashMap();

		for (final LocalRepository cmd : commands)
		{
			commandsByFile.put(cmd.getDirectory(), cmd);
		}

		// Only this thread may call getCommand afterwards.
		ownerThread = Thread.currentThread();
	}

	public RepositoryConfig getSession()
	{
		return session;
	}

	public synchronized LocalRepository getCommand(final RepositoryFileMapper file)
	{
		return getCommand(file, 0);
	}


	/**
	 * threadIndex only reaches a pooled opener; a plain opener ignores it.
	 */
	public synchronized LocalRepository getCommand(final RepositoryFileMapper file, final int threadIndex)
	{
		// Fails on any thread other than the creating one, so the synchronized keyword does not
		// make the cache usable from other threads.
		Preconditions.check(ownerThread == Thread.currentThread());

		final File map = file.getFile();

		LocalRepository result = (LocalRepository) commandsByFile.get(map);

		if (result == null || result.isClosed())
		{
			if (repository instanceof PooledRepositoryOpener)
			{
				result = ((PooledRepositoryOpener) repository).open(file, threadIndex);
			}
			else
			{
				result = repository.open(file);
			}

			commandsByFile.put(map, result);
		}

		return result;
	}

	public synchronized void release(final LocalRepository command)
	{
		if (commands.contains(command))
		{
			return;
		}

		command.close();
	}
}
