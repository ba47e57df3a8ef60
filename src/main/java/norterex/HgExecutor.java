/*
 * Runs the Mercurial executable as child processes for version probing, reading and writing
 * config, one-off commands and a long-lived command server. Command runs go through execute, which
 * builds the argument list from the executable path, the command, sorted --config options and the
 * caller's arguments, and uses an environment forced to fixed locale and UTF-8 settings. The
 * version probe calls ProcessRunner.run directly with only --version. An optional ScriptHandler
 * adds options and environment entries, may wrap the cancel token, and is told the exit status.
 * serve hands its process to a ServeTask on the parent's executor and returns the connected
 * ServeChannel once the handshake succeeds.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HgExecutor extends CachedPathValue {
    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.executable");

    public HgExecutor(File mapper, @NotNull Config2 executable) {
        super(mapper, executable);
        if (executable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    /**
     * Derives the version from the lowercased --version output. It returns null unless the text
     * starts with "mercurial distributed scm" and its first line ends in ")". Otherwise it returns
     * the text after the first line's last space, minus the closing parenthesis, so "mercurial
     * distributed scm (version x.y)" yields "x.y".
     */
    @Nullable
    protected String computeValue() {
        String output = this.getVersionOutput().toLowerCase();
        if (!output.startsWith("mercurial distributed scm")) {
            return null;
        } else {
            String firstLine = (String) Strings.split(output, "\n", false).get(0);
            if (!firstLine.endsWith(")")) {
                return null;
            } else {
                int start = firstLine.lastIndexOf(" ");
                return firstLine.substring(start + 1, firstLine.length() - 1);
            }
        }
    }

    /**
     * Runs "hg config" with empty input, in the given repository or in the executable's own
     * directory when repository is null. The captured standard output is parsed into a Config3,
     * and a parse IOException becomes a ProcessException.
     */
    public Config3 getConfig(File repository) throws ProcessException {
        OutputStream out = new ByteArrayOutputStream();
        this.execute("config", repository != null ? repository : this.getExecutable().getParentFile(), out, new ByteArrayOutputStream(), new ByteArrayInputStream(new byte[0]), (ScriptHandler) null, (CancelToken) null, new String[0]);

        try {
            return Config3.parse(new TokenReader(new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray())));
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    public void setUserConfig(@NotNull String section, @NotNull String key, @NotNull String value, @Nullable ScriptHandler scriptHandler) throws ProcessException {
        if (section == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // An empty value is sent as the two-character text "" instead.
            if ("".equals(value)) {
                value = "\"\"";
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            // Loads the hgcfg.py extension through a --config extensions entry and passes --user
            // section.key value to the config command, with no cancel token.
            this.execute("config", this.getExecutable().getParentFile(), output, err, new ByteArrayInputStream(new byte[0]), scriptHandler, (CancelToken) null, new String[]{"--config", "extensions.hgcfg=" + HgCommand.extensionFile("hgcfg.py") + "", "--user", section + "." + key, value});
            LOG.info(new String(output.toByteArray(), StandardCharsets.UTF_8));
            // Any standard error output counts as failure and is reported with its text, even when
            // the process itself returned.
            if (err.size() > 0) {
                throw new ProcessException(new String(err.toByteArray(), StandardCharsets.UTF_8));
            }
        }
    }

    public void logVersionInfo() throws ProcessException {
        // Flattens line breaks to spaces and collapses double spaces in one pass, so "a\r\nb"
        // becomes "a b". It then appends getValue() and logs every section.key=value of the config
        // read with a null repository.
        LOG.info("Mercurial version is '" + this.getVersionOutput().replace('\r', ' ').replace('\n', ' ').replace("  ", " ") + "' (" + this.getValue() + ").");
        Config3 config = this.getConfig((File) null);
        Iterator iterator = config.getSections().iterator();

        while (iterator.hasNext()) {
            String section = (String) iterator.next();
            Iterator keyIterator = config.getKeys(section).iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                LOG.info("    " + section + "." + key + "=" + config.get(section, key));
            }
        }

    }

    /**
     * Runs one hg command and returns its exit code; a non-zero code is returned, not thrown. For
     * command "log", args "-l","1" and no handler, the list is exe, log, --config,
     * extensions.color=!, -l, 1. Being synchronized, calls on one instance run one at a time, and
     * a serve run through ServeTask holds the monitor for as long as its call lasts.
     */
    public synchronized int execute(@NotNull String command, @NotNull File workDir, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream in, @Nullable ScriptHandler filter, @Nullable CancelToken progress, String... args) throws ProcessCancelledException, ExecutableException {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (workDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (stdout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (stderr == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (in == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            File exe = this.getExecutable();
            List args_ = new ArrayList();
            args_.add(exe.getAbsolutePath());
            args_.add(command);
            applyConfig(args_, filter);
            args_.addAll(Arrays.asList(args));
            // The handler may wrap the token only when both are present; otherwise the token is
            // used as given.
            if (progress != null && filter != null) {
                progress = filter.filter(progress);
            }

            // Starts as failure_other, so an exception during the run reports that status to
            // onExit.
            ExitStatus status = ExitStatus.failure_other;

            try {
                OutputStream err = new ByteArrayOutputStream();

                int exitCode;
                try {
                    int result = ProcessRunner.run(args_, buildEnvironment(filter, exe), "hg " + command, workDir, stdout, new DuplicatingOutputStream(stderr, err), in, null, this.wrap(progress), this.getParent());
                    if (result == 0) {
                        status = ExitStatus.success;
                    } else {
                        // err holds a copy of stderr, which the authentication check inspects.
                        String errorText = new String(((ByteArrayOutputStream) err).toByteArray());
                        errorText = errorText.toLowerCase();
                        // The text was lowercased, so any casing of the phrase selects
                        // failure_authentication; other non-zero exits keep failure_other.
                        if (errorText.contains("fatal: authentication failed")) {
                            status = ExitStatus.failure_authentication;
                        }
                    }

                    exitCode = result;
                } catch (TaskException e) {
                    // Cancellation becomes ProcessCancelledException; every other TaskException is
                    // wrapped by ExecutableException.wrap.
                    if (e instanceof CancelledException) {
                        throw new ProcessCancelledException(e);
                    }

                    throw ExecutableException.wrap(e);
                }

                return exitCode;
            } finally {
                // onExit runs whether the run returned or threw, with success only for exit code
                // zero.
                if (filter != null) {
                    filter.onExit(status);
                }

            }
        }
    }

    /**
     * The callback runs first, then a ServeTask starts "hg serve" on the parent's executor using
     * the channel's streams. This thread blocks in readHandshake until the server's first packet
     * arrives. If that read fails, a ProcessException recorded by the task is reported in
     * preference to the IOException.
     */
    @SneakyThrows
    public ServeChannel serve(@NotNull File repository, @Nullable ServeListener callback, @Nullable ScriptHandler filter) throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (callback != null) {
                callback.beforeServe(this);
            }

            ServeChannel handler = new ServeChannel(this.getExecutable(), repository, this.getParent());
            ProcessException[] error = new ProcessException[1];
            this.getParent().execute(new ServeTask(this, repository, handler, filter, error));

            try {
                handler.readHandshake();
            } catch (IOException e) {
                if (error[0] != null) {
                    throw new ProcessException(error[0]);
                } else {
                    throw new ProcessException(e);
                }
            }

            if (handler == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return handler;
            }
        }
    }

    /**
     * Throws notConfigured when no file is set; whether the file exists is checked only in
     * getVersionOutput.
     */
    @NotNull
    private File getExecutable() throws ExecutableException {
        File exe = this.getFile();
        if (exe == null) {
            throw ExecutableException.notConfigured("hg");
        } else if (exe == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return exe;
        }
    }

    /**
     * Fails with notFound before starting any process when the path is not a regular file.
     * Otherwise it runs "hg --version" in the executable's directory with no handler, no input and
     * standard error discarded, and returns the trimmed output.
     */
    @SneakyThrows
    private synchronized String getVersionOutput() {
        File exe = this.getExecutable();
        if (!exe.isFile()) {
            throw ExecutableException.notFound("hg");
        } else {
            OutputStream buffer = new ByteArrayOutputStream();

            try {
                ProcessRunner.run(Arrays.asList(exe.getAbsolutePath(), "--version"), buildEnvironment((ScriptHandler) null, exe), "hg --version", exe.getParentFile(), buffer, OutputStream.nullOutputStream(), InputStream.nullInputStream(), null, null, this.getParent());
            } catch (TaskException e) {
                if (e instanceof CancelledException) {
                    throw new ProcessCancelledException(e);
                }

                throw ExecutableException.wrap(e);
            }

            return buffer.toString().trim();
        }
    }

    /**
     * Handler options become --config key=value pairs sorted by key, so {b=2, a=1} gives --config
     * a=1 --config b=2. extensions.color=! is always appended last, even without a handler.
     */
    private static void applyConfig(List args, @Nullable ScriptHandler filter) {
        Map options = new HashMap();
        if (filter != null) {
            filter.applyOptions(options);
        }

        List keys = new ArrayList(options.keySet());
        Collections.sort(keys);
        Iterator iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            args.add("--config");
            args.add(key + "=" + (String) options.get(key));
        }

        args.add("--config");
        args.add("extensions.color=!");
    }

    /**
     * Copies the process environment and lets the handler edit the copy. The four locale and
     * encoding entries are set afterwards, so they always end with these values even if the
     * handler set them.
     */
    private static Map buildEnvironment(@Nullable ScriptHandler filter, @NotNull File executable) {
        if (executable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            Map env = new HashMap(System.getenv());
            if (filter != null) {
                filter.applyEnvironment(env);
            }

            env.put("LC_ALL", "C");
            env.put("LANG", "en_US.UTF-8");
            env.put("LANGUAGE", "en_US.UTF-8");
            env.put("HGENCODING", "UTF-8");
            if (env == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return env;
            }
        }
    }
}
