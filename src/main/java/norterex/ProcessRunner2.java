/*
 * Runs external commands on one shared cached thread pool. execute fills defaults for null
 * arguments and starts the process. It hands stdout and stderr to two LineStreamPumper tasks
 * sharing one semaphore, optionally feeds the given input to stdin, then waits for both pumps and
 * the exit code. startProcess instead returns stdout as a ProcessInputStream and drains stderr in
 * the background. createProcess checks the executable and working directory before starting.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

public class ProcessRunner2 {
	/**
	 * A cached pool creates threads when none are idle, so each command's pumps start at once
	 * rather than queueing behind other commands.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ProcessThreadFactory());

	public static int execute(
			List command,
			@Nullable File workingDirectory,
			@Nullable OutputStream output,
			@Nullable OutputStream errors)
			throws NorteRexException {

		// Runs with no extra environment, no thread name suffix and no stdin.
		return execute(command, null, null, workingDirectory, output, errors);
	}

	public static int execute(
			List command,
			@Nullable Map environment,
			@Nullable String threadNameSuffix,
			@Nullable File workingDirectory,
			@Nullable OutputStream output,
			@Nullable OutputStream errors)
			throws NorteRexException {

		return execute(command, environment, threadNameSuffix, workingDirectory, null, output, errors);
	}

	public static int execute(
			List command,
			@Nullable Map environment,
			@Nullable String threadNameSuffix,
			@Nullable File workingDirectory,
			@Nullable InputStream input,
			@Nullable OutputStream output,
			@Nullable OutputStream errors)
			throws NorteRexException {

		// For example, the suffix clone names the pumps Command-stdout-clone and
		// Command-stderr-clone; null leaves the plain names.
		threadNameSuffix = threadNameSuffix == null ? "" : "-" + threadNameSuffix;
		// Null streams become SVNFileUtil.DUMMY_OUT, so the pumps still drain the pipes and the
		// process does not block on a full pipe buffer.
		output = output == null ? SVNFileUtil.DUMMY_OUT : output;
		errors = errors == null ? SVNFileUtil.DUMMY_OUT : errors;

		if (environment == null) {
			environment = Collections.emptyMap();
		}

		if (workingDirectory == null) {
			// A null working directory resolves to the JVM's current directory.
			workingDirectory = new File("").getAbsoluteFile();
		}

		LoggerFactory.getRootLogger().debug("Executing " + command + "; environmentVariables=" + environment + ";workingDirectory=" + workingDirectory);

		Process process = createProcess(command, environment, workingDirectory);

		// The semaphore starts with zero permits and each pump releases one when it finishes, so
		// acquire(2) returns only after both streams ended and were flushed.
		Semaphore doneSignal = new Semaphore(0);

		LineStreamPumper outReader = new LineStreamPumper("Command-stdout" + threadNameSuffix, process.getInputStream(), output, doneSignal);

		LineStreamPumper errReader = new LineStreamPumper("Command-stderr" + threadNameSuffix, process.getErrorStream(), errors, doneSignal);

		executor.execute(outReader);
		executor.execute(errReader);

		// Stdin is written on this thread after the pumps have started, so output produced
		// meanwhile is drained; closing processIn marks the end of input.
		if (input != null) {
			OutputStream processIn = process.getOutputStream();
			SvnFileUtils.copyStream(input, processIn);
			SvnFileUtils.closeQuietly(input);
			SvnFileUtils.closeQuietly(processIn);
		}

		int result;
		try {
			// Waiting for the pumps first means all output has reached the caller's streams before
			// the exit code is read.
			doneSignal.acquire(2);
			result = process.waitFor();
		} catch (InterruptedException e) {
			// An interrupt is wrapped as NorteRexException, and the finally block still closes
			// both readers and destroys the process.
			throw NorteRexException.wrap(e);
		} finally {
			errReader.closeReader();
			outReader.closeReader();
			process.destroy();
		}

		// Pump failures are checked only after a normal wait, stdout first, so an exit code is
		// returned only when neither pump failed.
		outReader.checkFailure();
		errReader.checkFailure();
		return result;
	}

	/**
	 * The caller reads stdout through the returned stream; stderr is drained here and discarded.
	 */
	public static ProcessInputStream startProcess(
			List command,
			Map environment,
			File workingDirectory)
			throws NorteRexException {

		// Unlike execute, no defaults are applied here; createProcess skips a null environment.
		Process process = createProcess(command, environment, workingDirectory);
		executor.execute(new LineStreamPumper("Command-stderr", process.getErrorStream(), SVNFileUtil.DUMMY_OUT, new Semaphore(0)));
		return new ProcessInputStream(process.getInputStream(), process);
	}

	private static Process createProcess(
			@NotNull List command,
			@NotNull Map environment,
			@NotNull File workingDirectory)
			throws NorteRexException {

		// Only an absolute executable path is checked; a bare name such as git is resolved through
		// the system path when the process starts.
		File executable = new File((String) command.get(0));
		if (executable.isAbsolute() && !executable.isFile()) {
			throw new NorteRexException("The executable '" + executable.getAbsolutePath() + "' does not exist.");
		}

		if (workingDirectory != null && !workingDirectory.isDirectory()) {
			throw new NorteRexException("The working directory '" + workingDirectory.getAbsolutePath() + "' does not exist.");
		}

		ProcessBuilder processBuilder = new ProcessBuilder(command);
		processBuilder.directory(workingDirectory);

		// The given variables are added to the inherited environment and replace same-named
		// entries; for example, LANG=C overrides only LANG.
		if (environment != null) {
			Iterator variables = environment.keySet().iterator();

			while (variables.hasNext()) {
				String varName = (String) variables.next();
				((Map) processBuilder.environment()).put(varName, environment.get(varName));
			}
		}

		try {
			return processBuilder.start();
		} catch (IOException e) {
			// A start failure, such as a program name that cannot be found, surfaces as
			// NorteRexException with the IOException's message.
			throw NorteRexException.wrap(e);
		}
	}
}
