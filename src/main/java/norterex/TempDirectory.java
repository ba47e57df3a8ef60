package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide temp directory set up once by init; get() must not be called before init.
 */
public final class TempDirectory
{
	static File directory;

	public static File createTempFile(final String prefix, final String category, final String suffix) throws IOException
	{
		return createTempFile(prefix, category, suffix, get());
	}

	@NotNull
	public static File get()
	{
		final File result = directory;
		assert
			result != null;
		return result;
	}

	public static void init(final Logger2 log)
	{
		// Calling init a second time fails.
		Preconditions.check(directory == null);

		final FileOutputStream out;

		try
		{
			directory = FileUtil.createTempDirectory("norterex", "tmp");
			log.info("created temp directory " + directory);

			// The lock file stays open for the life of the process; the exit hook closes it and
			// deletes the directory.
			final File lock = File.createTempFile("norterex", "lock", directory);

			out = new FileOutputStream(lock);
		}
		catch (final IOException e)
		{
			log.fatal("Could not create temp directory");

			System.exit(-1);

			// The throw lets the code after the catch treat out as assigned.
			throw new RuntimeException();
		}

		Application.addListener(new TempLockCleanup(out));
	}

	private static File createTempFile(final String prefix, final String category, final String suffix, final File dir) throws IOException
	{
		// E.g. prefix "diff", category "a", suffix "txt" gives a name like diff_a_<random>_txt; a
		// suffix that is a path (a file in a subdirectory) gives its last name.
		return File.createTempFile(prefix + "_" + category + "_", "_" + new File(suffix).getName(), dir);
	}
}
