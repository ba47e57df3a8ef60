/*
 * Runs an external command, pumping its stdout and stderr into caller streams and feeding stdin
 * from a caller stream, with each pumper run as a task through the config. A semaphore shared by
 * the output pumpers, the canceller and the kill watcher lets the runner wait briefly for the
 * pumpers after the process exits. A one-element flag array shared with the canceller records
 * cancellation, which the runner checks once the pumpers are stopped. runForOutput builds on run
 * to return stdout as a string.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProcessRunner {

	/**
	 * Returns the exit code; throws TaskException on bad arguments, start failure or interruption,
	 * and CancelledException if the listener's canceller was used.
	 */
	public static int run(@NotNull List<String> command,
	                      @Nullable Map<String, String> environment,
	                      @NotNull String tag,
	                      @Nullable File workingDirectory,
	                      @NotNull OutputStream stdout,
	                      @NotNull OutputStream stderr,
	                      @NotNull InputStream stdin,
	                      @Nullable ProcessListener listener,
	                      @Nullable KillCondition killCondition, @NotNull Config2 config)
			throws TaskException {
		Preconditions.checkArgument(command.size() > 0);
		File executable = new File(command.get(0));
		// Only absolute executable paths are checked here; a bare name such as ls is left for
		// ProcessBuilder to resolve when the process starts.
		if (executable.isAbsolute() && !executable.isFile()) {
			throw new TaskException("The executable '" + executable.getAbsolutePath() + "' does not exist.");
		}
		if (workingDirectory != null && !workingDirectory.isDirectory()) {
			throw new TaskException("The working directory '" + workingDirectory.getAbsolutePath() + "' does not exist.");
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workingDirectory);
		if (environment != null) {
			for (String key : environment.keySet()) {
				String value = environment.get(key);
				try {
					// The process environment may reject some keys or values; such a pair is
					// logged and skipped instead of failing the run.
					builder.environment().put(key, value);
				}
				catch (Exception e) {
					log.warn("ignored illegal key-value pair: " + key + " -> " + value);
				}
			}
		}
		String commandDescription = FileUtil.describe(builder, log);
		Process process;
		try {
			process = builder.start();
		}
		catch (IOException e) {
			throw new TaskException(e);
		}
		// Starts with no permits; both output pumpers get this semaphore while the stdin feeder
		// gets null, and the canceller and kill watcher each release two permits.
		final Semaphore semaphore = new Semaphore(0);
		final StreamPumper outputGobbler = new StreamPumper(
				"stdout-" + tag + ": " + command,
				wrapWithListener(process.getInputStream(), listener),
				stdout,
				semaphore, false);
		final StreamPumper errorGobbler = new StreamPumper(
				"stderr-" + tag + ": " + command,
				wrapWithListener(process.getErrorStream(), listener),
				stderr,
				semaphore, false);
		final StreamPumper inputFeeder = new StreamPumper(
				"stdin-" + tag + ": " + command,
				stdin,
				process.getOutputStream(), null, true);
		config.execute(outputGobbler);
		config.execute(errorGobbler);
		config.execute(inputFeeder);
		// Each one-element array is a mutable flag shared with other threads and guarded by
		// synchronizing on the array itself.
		boolean[] cancelled = {false};
		if (listener != null) {
			listener.onStart(command, workingDirectory, new ProcessCanceller(cancelled, process, semaphore));
		}
		boolean[] killed = {false};
		if (killCondition != null) {
			config.execute(new ProcessKillWatcher(killed, killCondition, cancelled, process, semaphore));
		}
		int returnCode = 0;
		try {
			log.debug("waiting for process");
			returnCode = process.waitFor();
			synchronized (killed) {
				killed[0] = true;
			}
			// After exit the output pumpers are told to suppress errors, and the child's stdin and
			// stderr are closed.
			outputGobbler.suppressErrors();
			errorGobbler.suppressErrors();
			FileUtil.closeQuietly(process.getOutputStream());
			FileUtil.closeQuietly((Closeable) process.getErrorStream());
			log.debug("return code: " + returnCode);
			log.debug("waiting for gobblers for 2 seconds...");
			// Waits up to two seconds for two permits; if they do not arrive the process is
			// destroyed and the method carries on instead of failing.
			if (!semaphore.tryAcquire(2, 2, TimeUnit.SECONDS)) {
				log.warn("gobblers still waiting - killing process");
				process.destroy();
			}
			log.debug("command finished: " + commandDescription);
		}
		catch (InterruptedException | IllegalThreadStateException e) {
			throw new TaskException(e);
		}
		finally {
			// Runs on every path, including exceptions, so both output pumpers are cancelled
			// before the method leaves.
			outputGobbler.cancel();
			errorGobbler.cancel();
		}
		// Checked after the pumpers are stopped, so a cancelled run throws CancelledException
		// instead of returning the destroyed process's exit code.
		synchronized (cancelled) {
			if (cancelled[0]) {
				log.info("Cancelled.");
				throw new CancelledException();
			}
		}
		// Pumper failures are checked only for runs that were not cancelled.
		outputGobbler.checkFailure();
		errorGobbler.checkFailure();
		inputFeeder.checkFailure();
		return returnCode;
	}

	/**
	 * Runs with no environment, directory, stderr, stdin, listener or kill condition, and returns
	 * stdout decoded as UTF-8 when the exit code is 0.
	 */
	public static String runForOutput(@NotNull List<String> command, @NotNull String tag, @NotNull Config2 config)
			throws TaskException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int returnCode = 0;
		TaskException exception = null;
		try {
			returnCode = run(command, null, tag, null, out, OutputStream.nullOutputStream(), InputStream.nullInputStream(), null, null, config);
		}
		catch (TaskException e) {
			// The exception is kept as the cause of the failure thrown below; returnCode then
			// stays 0.
			exception = e;
		}
		if (returnCode == 0 && exception == null) {
			byte[] bytes = out.toByteArray();
			try {
				return new String(bytes, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				return new String(bytes);
			}
		}
		// For command [ls, -x] exiting with 2, the message is " ls -x failed with error code 2.",
		// with a leading space produced by the loop.
		StringBuilder sb = new StringBuilder();
		for (String arg : command) {
			sb.append(" ");
			sb.append(arg);
		}
		sb.append(" failed with error code " + returnCode + ".");
		throw new TaskException(sb.toString(), exception);
	}

	/**
	 * Without a listener the raw stream is used, so no per-read callback is made.
	 */
	private static InputStream wrapWithListener(InputStream stream, ProcessListener listener) {
		return listener == null ? stream : new NotifyingInputStream(stream, listener);
	}

	final static Logger2 log = LoggerFactory.getLogger("norterex.executable");
}
