/*
 * Base for operations that run inside one repository working directory and can pass many paths
 * through a temporary list file instead of the command line. The repository mapper turns FilePath
 * values into files and back, and tempDir is where list files are written. runWithListFile writes
 * that file, appends a "listfile:" argument that points at it, runs the command and deletes the
 * file in a finally block, so the file is removed even when the command throws.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class FileListOperation extends GitOperation2 {
	public static final Logger2 log = LoggerFactory.getLogger("norterex.hg.operation");

	private final RepositoryFileMapper context;
	private final File tempDir;

	protected FileListOperation(final @NotNull RepositoryFileMapper context, final @NotNull CommandExecutor2 executor, final @NotNull File directory) {
		super(executor);
		this.context = context;
		this.tempDir = directory;
	}

	protected final File getWorkingDirectory() {
		return context.getFile();
	}

	protected final File getDirectory() {
		return tempDir;
	}

	protected final File resolveFile(FilePath path) {
		return context.toFile(path);
	}

	/**
	 * The conversion itself is done by RepositoryUtil.convertAll using this operation's mapper.
	 */
	protected final List resolveFiles(final List paths) {
		return RepositoryUtil.convertAll(paths, context);
	}

	/**
	 * Every element of paths must be a File, because writeListFile casts each one; args may be
	 * null. The run passes null as its cancel token.
	 */
	protected final void runWithListFile(String command, List paths, List args, @NotNull OutputListener listener, Flags flags, int... okReturnCodes)
			throws ProcessException {
		final File listFile = writeListFile(new ArrayList(paths), context, tempDir);

		try {
			final List/*<String>*/ allArgs = new ArrayList();

			if (args != null)
				allArgs.addAll(args);

			// The list-file argument always comes after the caller's arguments.
			allArgs.add("listfile:" + listFile.getAbsolutePath());

			runWithExitCodes(command, allArgs, listener, okReturnCodes, null);
		}
		finally {
			listFile.delete();
		}
	}

	/**
	 * Writes one line "path:" plus the file's path relative to the working directory; for a
	 * working directory /w and a file /w/src/A.java, the line is "path:" followed by the relative
	 * path string of src/A.java.
	 */
	private static File writeListFile(final List files, final RepositoryFileMapper context, final File tempDir) throws ProcessException {
		try {
			final File listFile = File.createTempFile("list-file", null, tempDir);
			final PrintWriter writer = new PrintWriter(new FileWriter(listFile));
			for (Object file1 : files) {
				File file = (File) file1;
				FilePath rel = PathUtils.getRelativePath(context.getFile(), file);
				writer.println("path:" + rel.getPathString());
			}
			writer.close();

			return listFile;
		}
		catch (IOException ex) {
			// An IOException from creating or writing the file is wrapped, so callers only see
			// ProcessException, and no list file is returned.
			throw new ProcessException(ex);
		}
	}
}
