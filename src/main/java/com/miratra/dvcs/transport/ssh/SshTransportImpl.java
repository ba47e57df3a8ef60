/*
 * Runs one remote command over SSH for a caller identified by a numeric id. The id picks a
 * ConnectionUi registered earlier; that UI connects and authenticates, and a session then runs the
 * command. Three tasks on taskRunner copy local input to the remote stdin and the remote stdout
 * and stderr into one DataOutputStream, and the exit status is written after them. The shared
 * KnownHosts is loaded from ~/.ssh/known_hosts in the constructor, and an optional RateLimiter
 * throttles connections across calls.
 */
package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.Session;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

import norterex.BidiMap;
import norterex.Config2;
import norterex.ConfigReader;
import norterex.LabeledInputStream;
import norterex.LabeledOutputStream;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.MessageHost;
import norterex.Preconditions;
import norterex.RateLimiter;
import norterex.NotificationKind;
import norterex.ThreadLabels;

public final class SshTransportImpl implements SshTransport {
    static final Logger2 log;
    /**
     * Both are read from configuration when the class loads; a count of 0 turns connection
     * limiting off.
     */
    private static final int maxConnections;
    private static final int maxConnectionSeconds;

    /**
     * UI objects registered by ssh-process id.
     */
    private final BidiMap uiRegistry;

    /**
     * Executes the three pump tasks that each runCommand call creates.
     */
    private final Config2 taskRunner;
    private final RateLimiter connectionLimiter;
    private final KnownHosts knownHosts;

    public static File getKnownHostsFile() {
        return new File(ConfigReader.userHome, ".ssh/known_hosts");
    }

    public SshTransportImpl(
            @NotNull Config2 taskRunner,
            @NotNull MessageHost messageHost
    ) {
        this.uiRegistry = new BidiMap();
        this.taskRunner = taskRunner;
        // Null when maxConnections is 0, in which case runCommand skips the limiter.
        this.connectionLimiter = (maxConnections > 0) ?
                new RateLimiter(maxConnections, maxConnectionSeconds) :
                null;

        this.knownHosts = new KnownHosts();

        File knownHostsFile = getKnownHostsFile();
        // A missing file leaves knownHosts empty; a read error is logged and published as a
        // warning instead of failing construction.
        if (knownHostsFile.exists()) {
            try {
                this.knownHosts.addHostkeys(knownHostsFile);
            } catch (IOException e) {
                log.error("could not read known host file", e);

                // The key includes the current time in whole seconds, so failures in different
                // seconds get different keys.
                messageHost.publish(new KnownHostsReadErrorNotification(
                        this,
                        "known-hosts-" + (System.currentTimeMillis() / 1000),
                        null,
                        "Could not read " + knownHostsFile.getName() + ".",
                        NotificationKind.WARNING,
                        null,
                        true,
                        knownHostsFile,
                        e
                ));
            }
        }
    }

    /**
     * Registers a gui ssh gui ui object for the ssh-process id.
     *
     * @param id      ssh-process id
     * @param ui ssh client gui
     */
    @Override
    public void registerUi(
            long id,
            @NotNull ConnectionUi ui
    ) {
        synchronized (this.uiRegistry) {
            // Each id may be registered only once; a second registration fails this state check.
            Preconditions.checkState(!this.uiRegistry.containsKey(new Long(id)));
            this.uiRegistry.put(new Long(id), ui);
        }

        log.debug("registered ui for id " + id);
    }

    /**
     * Unregisters the client gui.
     *
     * @param ui ssh client ui
     */
    @Override
    public void unregisterUi(
            @NotNull ConnectionUi ui
    ) {
        long id;
        synchronized (this.uiRegistry) {
            // Fails if this ui was never registered; removeValue returns the id it was stored
            // under, which is used only for logging.
            Preconditions.checkState(this.uiRegistry.containsValue(ui));
            id = (Long) this.uiRegistry.removeValue(ui);
        }

        log.debug("unregisted ui for id " + id);
    }

    /**
     * Actual connection to the remote ssh server is realized here.
     *
     * @param in in pipe
     * @param out out pipe
     */
    @Override
    public void runCommand(
            long id,
            @NotNull String host,
            int port,
            @NotNull String userName,
            @NotNull String command,
            @NotNull InputStream in,
            @NotNull OutputStream out
    ) throws IOException {
        log.debug("Connecting to " + host + ":" + port);

        ConnectionUi ui;
        synchronized (this.uiRegistry) {
            // The UI must be registered before runCommand; an unknown id fails with an IOException
            // before any connection is tried.
            ui = (ConnectionUi) this.uiRegistry.get(new Long(id));
            if (ui == null) {
                log.error("no ui for the id " + id + " found");
                throw new IOException();
            }
        }

        final ConnectionParams params = ApplicationContext.getInstance().getConnectionParams(userName, host, new Integer(port));

        // The limiter is acquired before connect, so it applies to every call that reaches this
        // point, whether or not authentication then succeeds.
        if (this.connectionLimiter != null) {
            this.connectionLimiter.acquire("connections", log);
        }

        Connection connection = ui.connect(userName, host, port, params, this.knownHosts);
        try {
            log.debug("authenticated. Opening a session");
            Session session = connection.openSession();

            ThreadLabels labels = ThreadLabels.create();
            try {
                log.debug("Executing the command '" + command + "'");
                session.execCommand(command);

                Semaphore inDone = new Semaphore(0);
                // Input is copied on a pool thread, and inDone gets its single permit when
                // InputPump finishes.
                this.taskRunner.execute(createInputPump(in, new LabeledOutputStream(session.getStdin(), labels.get("in")), inDone));

                DataOutputStream sshOut = new DataOutputStream(out);
                Semaphore outDone = new Semaphore(0);

                // Stdout and stderr both write to sshOut, each pump with its own type character,
                // and they share the one outDone semaphore.
                this.taskRunner.execute(createOutputPump(new LabeledInputStream(session.getStdout(), labels.get("out")), sshOut, 'o', outDone));
                this.taskRunner.execute(createOutputPump(new LabeledInputStream(session.getStderr(), labels.get("err")), sshOut, 'e', outDone));

                log.debug("waiting for out/err threads to finish...");
                // Waits for two permits on outDone, one expected from each output pump, before the
                // exit status is read and written.
                outDone.acquireUninterruptibly(2);

                // Waits with no time limit until the server reports an exit status.
                session.waitForCondition(ChannelCondition.EXIT_STATUS, Long.MAX_VALUE);

                Integer exitStatus = session.getExitStatus();
                log.debug("exit status " + exitStatus);

                // A marker character and then the exit status as an int follow the command output;
                // a missing status is sent as 1.
                sshOut.writeChar(61);
                sshOut.writeInt(exitStatus != null ? exitStatus.intValue() : 1);
                sshOut.flush();

                log.debug("waiting for in-reading thread to finish");
                // The input pump is awaited last, after the status has been flushed, so the caller
                // receives the status before local input copying has to finish.
                inDone.acquireUninterruptibly(1);
            } finally {
                // The session is closed and thread labels are restored on every path, and the
                // connection is closed in the outer finally, even when a step throws.
                session.close();
                labels.restore();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Creates the task for pipeline for saving the client input to the ssh server.
     */
    private static Runnable createInputPump(
            InputStream in,
            OutputStream out,
            Semaphore completion
    ) {
        return new InputPump(in, out, completion);
    }

    /**
     * Creates the task for pipeline for redirecting the output from the ssh stream to the client.
     */
    private static Runnable createOutputPump(
            InputStream in,
            DataOutputStream out,
            char type,
            Semaphore completion
    ) {
        return new OutputPump(type, in, out, completion);
    }

    static {
        log = LoggerFactory.getLogger("norterex.ssh.client");

        maxConnections = ConfigReader.getInt("ssh.maxConnections.count", 0, 50, 0);
        maxConnectionSeconds = ConfigReader.getInt("ssh.maxConnections.seconds", 1, 300, 30);
    }
}
