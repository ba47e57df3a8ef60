/*
 * Adds three command-line options to a jopt-simple parser and runs whichever one is present. The
 * options list the Git index entries of a repository, print the status of a directory and of any
 * directories the status scan queues, or run the third command, which takes a required target
 * directory. registerOptions stores the OptionSpec fields that runCommand later tests, so it must
 * be called on the parser first. Directory arguments are resolved against the given working
 * directory, and runCommand falls back to that directory when the argument is omitted.
 */
package norterex;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;

/**
 * Command line commands to list the index, show the status or obfuscate a repository.
 */
public final class IndexCommands {

	/**
	 * Pattern with milliseconds, used for each index entry's last-modified time in listIndex.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private OptionSpec listIndexOption;
	private OptionSpec statusOption;
	private OptionSpec obfuscateOption;

	/**
	 * list-index and status take an optional argument, so a bare switch falls back to cwd in
	 * resolveOptionDirectory; the third option requires its target.
	 */
	public void registerOptions(final OptionParser parser) {
		listIndexOption = parser.accepts("list-index", "list the files of the Git index of the given directory")
				.withOptionalArg()
				.describedAs("repository-root");

		statusOption = parser.accepts("status", "shows the Git status of the given directory")
				.withOptionalArg()
				.describedAs("repository-root");

		obfuscateOption = parser.accepts("obfuscate", "store the given repository in an obfuscated form at a new location (for debugging only)")
				.withRequiredArg()
				.describedAs("target-repository");
	}

	/**
	 * Tests the options in a fixed order, runs only the first one present and returns true. With
	 * none present it does nothing and returns false. For the third command the source is cwd, or
	 * the process's current directory when cwd is null.
	 */
	public boolean runCommand(final OptionSet opts, final ServiceContextProvider ctx, final File cwd) {
		if (opts.has(listIndexOption)) {
			listIndex(resolveOptionDirectory(listIndexOption, opts, cwd), ctx);
			return true;
		}

		if (opts.has(statusOption)) {
			showStatus(resolveOptionDirectory(statusOption, opts, cwd), ctx, System.out);
			return true;
		}

		if (opts.has(obfuscateOption)) {
			final File target = resolveOptionDirectory(obfuscateOption, opts, cwd);
			obfuscateRepository(cwd != null ? cwd : new File("").getAbsoluteFile(), target);
			return true;
		}

		return false;
	}

	/**
	 * Returns the option's value resolved by resolvePath, or cwd when the option has no value.
	 * With no value and no cwd it prints an error and ends the process with exit status -1.
	 */
	private File resolveOptionDirectory(final OptionSpec option, final OptionSet opts, final File cwd) {
		if (option == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final String value = (String)opts.valueOf(option);
		if (value == null) {
			if (cwd == null) {
				System.err.println("expected directory after the " + option.toString() + " command");
				System.exit(-1);
			}
			if (cwd == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return cwd;
		}
		final File dir = resolvePath(value, cwd);
		if (dir == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return dir;
	}

	/**
	 * A relative path is joined onto cwd; for example "repo" with cwd /work gives /work/repo. An
	 * absolute path, or any path when cwd is null, is returned as given.
	 */
	private File resolvePath(final String directory, final File cwd) {
		if (directory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final File dir = new File(directory);
		if (!dir.isAbsolute() && cwd != null) {
			final File resolved = new File(cwd, dir.getPath());
			if (resolved == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return resolved;
		}
		if (dir == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return dir;
	}

	@SneakyThrows
	private static void listIndex(final File dir, final ServiceContextProvider ctx) {
		final ServiceContext globalServices = ctx.loadKeys();
		final File systemRoot = globalServices.getRemoteInfo().getGitExe();
		final LocalRepository2 repo = new FileRepoFactory(systemRoot).openLocalRepository(dir);

		final Repository repository = repo.getRepository();
		final DirCache index = new DirCache(repository.getIndexFile(), repository.getFS());
		index.read();

		// Defaults to true; turning it off drops the size column and skips opening every object.
		final boolean queryRepository = ConfigReader.getBoolean("listIndex.queryRepository", true);

		for (int i = 0; i < index.getEntryCount(); i++) {
			final DirCacheEntry entry = index.getEntry(i);
			final StringBuilder s = new StringBuilder();

			s.append(entry.getFileMode());

			s.append("  ");
			s.append(entry.getObjectId().getName());

			if (queryRepository) {
				s.append("  ");
				// A gitlink entry names a commit in another repository, so its object is not
				// looked up here, and blank padding keeps the columns aligned.
				if (entry.getFileMode() != FileMode.GITLINK) {
					s.append(Strings.pad(String.valueOf(getObjectSize(repo, entry.getObjectId())), 12, 0, ' '));
				} else {
					s.append(Strings.pad("", 12, 0, ' '));
				}
			}

			s.append("  ");
			s.append(entry.getStage());

			s.append("  ");
			s.append(Strings.pad(String.valueOf(entry.getLength()), 12, 0, ' '));

			s.append("  ");
			s.append(DATE_FORMAT.format(entry.getLastModified()));

			s.append("  ");
			// Each flag prints its letter or a space, so the flag block is always five characters
			// wide.
			s.append(entry.isAssumeValid() ? "V" : " ");
			s.append(entry.isIntentToAdd() ? "A" : " ");
			s.append(entry.isSkipWorkTree() ? "S" : " ");
			s.append(entry.isSmudged() ? "!" : " ");
			s.append(entry.isUpdateNeeded() ? "U" : " ");

			s.append("  ");
			s.append(entry.getPathString());

			System.out.println(s.toString());
		}
	}

	@SneakyThrows
	private static int getObjectSize(final LocalRepository2 repo, final ObjectId oid) {
		return repo.getRepository().getObjectDatabase().open(oid).getBytes().length;
	}

	@SneakyThrows
	private static void showStatus(final File dir, final ServiceContextProvider ctx, final PrintStream out) {
		final ServiceContext globalServices = ctx.loadKeys();
		final FileRepoFactory repoFactory = new FileRepoFactory(globalServices.getRemoteInfo().getGitExe());
		final GitExecutor executor = new GitExecutor(globalServices.getRemoteInfo().getGitExe(), new DefaultBackgroundExecutor(), NoOpScriptHandler.DEFAULT, ExecutorListener.DEFAULT);

		// directories still to scan
		final List<File> todo = new ArrayList<File>();
		todo.add(dir);

		long elapsedTime = 0;
		int scannedFiles = 0;
		boolean hasSubdirs = false;
		while (!todo.isEmpty()) {
			final File currentDir = todo.remove(0);

			final long startTime = System.currentTimeMillis();

			final LocalRepository2 repo = repoFactory.openLocalRepository(currentDir);

			final StatusList filter = StatusList.of(new PathState(FilePath.EMPTY, Detail.FULL));

			final StatusScanner2 scanner = StatusScanner2.create(filter, new StatusScanContext(repo, executor), Cancellable.NONE);

			final String message = "Scanning " + currentDir;
			out.println(Strings.pad("", message.length(), '-'));
			out.println(message);

			// Single-element array so the printer can raise a count that this method reads after
			// scan returns.
			final int[] visitedFiles = new int[] { 0 };
			scanner.scan(scanner.getIgnoreRules(), new ProjectStatusPrinter(CancelToken.NONE, visitedFiles, out, todo, currentDir));

			final long elapsed = System.currentTimeMillis() - startTime;
			elapsedTime += elapsed;

			out.println("Scanning of " + visitedFiles[0] + " files took " + elapsed + "ms.");

			scannedFiles += visitedFiles[0];
			// Becomes true once any scan leaves directories queued. For example, dir plus one
			// queued directory gives two passes and enables the overall line below, which sums
			// both counts and times.
			hasSubdirs |= !todo.isEmpty();
		}

		if (hasSubdirs) {
			out.println("Overall scanning of " + scannedFiles + " files took " + elapsedTime + "ms.");
		}
	}

	private static void obfuscateRepository(final File oldRepo, final File newRepo) {
		// overwrite temporary files
		if (!AppInfo.isDebug() && newRepo.equals(new File("d:/temp/obfuscated.git"))) {
			FileUtil.deleteRecursively(newRepo);
		}

		RepositoryObfuscator.obfuscate(oldRepo, newRepo);
	}
}
