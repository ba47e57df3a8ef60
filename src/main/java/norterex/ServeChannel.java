/*
 * Client side of Mercurial's pipe command server, whose process ServeTask runs. That process
 * writes its output into the field named stdin, returned by getInput, and reads its input from the
 * field named stdout, returned by getOutput. After readHandshake checks the greeting, runCommand
 * sends a runcommand request and reads response packets until an exit-code packet arrives. execute
 * calls runCommand on the caller's thread, while runWithChannels calls it on a task thread with
 * piped output. The progress field is shared with ProgressAdapter under the channel's monitor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServeChannel implements CommandRunner, CommandExecutor2 {
    static final Logger2 LOG = LoggerFactory.getLogger("hg.serve.handler");
    private final ResponseStream stdin;
    private final CommandInputStream stdout;
    private final File root;
    private final String executablePath;
    private final Config2 context;
    /**
     * Token of the command now running, or null between commands; execute sets and clears it under
     * the channel's lock.
     */
    CancelToken progress;

    public ServeChannel(@NotNull File exe, @NotNull File root, @NotNull Config2 context) {
        if (exe == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.stdin = new ResponseStream();
            this.stdout = new CommandInputStream();
            this.executablePath = exe.getAbsolutePath();
            this.root = root;
            this.context = context;
        }
    }

    /**
     * Runs one command over the existing server and returns its exit code. The listener gets a
     * command line built from the executable path, the command and the args, though no new process
     * starts. The token is published only while runCommand runs and is cleared even if it throws,
     * and an IOException becomes a ProcessException.
     */
    public int execute(@NotNull String command, @NotNull List args, @NotNull StreamProvider io, @NotNull CommandStartListener listener, @Nullable CancelToken progress) throws ProcessException {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (args == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (io == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            synchronized (this) {
                this.progress = progress;
            }

            LOG.info("Running [" + this.root + "] " + command + " " + args);
            List commandLine = new ArrayList();
            commandLine.add(this.executablePath);
            commandLine.add(command);
            commandLine.addAll(args);
            listener.onStart(this.root, commandLine);

            int exitCode;
            try {
                exitCode = this.runCommand(command, args, io.getStdout(), io.getStderr());
            } catch (IOException e) {
                throw new ProcessException(e);
            } finally {
                synchronized (this) {
                    this.progress = null;
                }
            }

            return exitCode;
        }
    }

    /**
     * Runs the command on the context's executor via ServeCommandTask, which writes into two
     * pipes, and hands their read ends to the processor. Both readers share the error slot, so a
     * task failure surfaces as an IOException on the processor's next read. The finally awaits the
     * latch, so this method returns or throws only after the task finishes.
     */
    public Object runWithChannels(String command, List args, StreamProcessor processor) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (args == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (processor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            StreamPipe stdoutStream = new StreamPipe();
            StreamPipe stderrStream = new StreamPipe();
            IOException[] error = new IOException[1];
            Latch finished = new Latch(false);
            this.context.execute(new ServeCommandTask(this, stdoutStream, stderrStream, command, args, error, finished));

            Object result;
            try {
                result = processor.process(new FailingInputStream(stdoutStream.getInputStream(), error), new FailingInputStream(stderrStream.getInputStream(), error));
            } finally {
                finished.await();
            }

            return result;
        }
    }

    public OutputStream getInput() {
        return this.stdin;
    }

    public InputStream getOutput() {
        return this.stdout;
    }

    public CancelToken getProgress() {
        return new ProgressAdapter(this);
    }

    /**
     * Cancels the response stream; ServeTask calls this when its server run ends.
     */
    public void reset() {
        this.stdin.cancel();
    }

    /**
     * The first packet must have type 111, and its capabilities entry, split on spaces, must
     * contain runcommand; otherwise an IOException is thrown.
     */
    public void readHandshake() throws IOException {
        Packet resp = this.stdin.readResponse();
        LOG.debug("handshake " + resp);
        if (resp.type != 111) {
            throw new IOException("Unexpected channel " + resp.type);
        } else {
            Map entries = resp.parseEntries();
            String capabilities = (String) entries.get("capabilities");
            String encoding = (String) entries.get("encoding");
            Set set = new HashSet();
            Iterator iterator = Strings.split(capabilities, " ").iterator();

            while (iterator.hasNext()) {
                String capability = (String) iterator.next();
                set.add(capability);
            }

            if (!set.contains("runcommand")) {
                throw new IOException("No runcommand capability");
            }
        }
    }

    /**
     * Finishes the command stream, which ServeTask passes to the server as its standard input.
     */
    public void close() {
        this.stdout.finish();
    }

    /**
     * Sends runcommand with the command followed by its arguments, so "status" with ["-m"] sends
     * ["status", "-m"]. It then reads packets until one of type 114, whose integer is returned.
     * Type 111 goes to stdout and type 101 to stderr, and any other type throws an IOException
     * naming the type as a character.
     */
    final int runCommand(String command, List args, OutputStream stdout, OutputStream stderr) throws IOException {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (args == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (stdout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (stderr == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            List fullArgs = new ArrayList(args.size() + 1);
            fullArgs.add(command);
            fullArgs.addAll(args);
            this.stdout.sendCommand("runcommand", fullArgs);
            LOG.debug("Sending command " + fullArgs);

            while (true) {
                Packet resp = this.stdin.readResponse();
                LOG.debug("read chunk " + resp);
                if (resp.type == 114) {
                    return resp.asInt();
                }

                if (resp.type == 111) {
                    resp.writeTo(stdout);
                } else {
                    if (resp.type != 101) {
                        throw new IOException("Unsupported channel " + (char) resp.type);
                    }

                    resp.writeTo(stderr);
                }
            }
        }
    }

}
