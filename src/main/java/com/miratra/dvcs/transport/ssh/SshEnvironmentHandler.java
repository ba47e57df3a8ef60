/*
 * Ties a helper process's lifetime to a connection ui registered with the ssh transport. The
 * constructor creates the ui and registers it under the process id. The environment and option
 * hooks forward to the subclass's ssh setup, and the exit handler removes the ui again. The same
 * ui later decides whether the process's failure is reported.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActionContext;
import norterex.CancelToken;
import norterex.CommandClient;
import norterex.ExitStatus;
import norterex.HelperProcess;
import norterex.Listener2;
import norterex.SshAuthHandler;

/**
 * Points a spawned process at the bundled ssh helper: the helper passes each ssh connection back
 * through the command port, where the transport runs it with the ui registered under this
 * process's id; the ui is unregistered when the process ends.
 */
public abstract class SshEnvironmentHandler extends HelperProcess {

    private final SshTransport transport;
    private final ConnectionUi ui;

    protected SshEnvironmentHandler(@Nullable File directory, int port, @NotNull SshTransport transport,
                                    @NotNull SshAuthHandler authHandler, @NotNull Listener2 installation,
                                    @Nullable ActionContext actionContext) {
        // The helper talks to the command port through the command client.
        super(directory, port, CommandClient.class, installation);
        this.transport = transport;
        this.ui = SshConnector.create(authHandler, actionContext);
        // getId() is read only after the super constructor has run, and the ui stays registered
        // until handle() runs on exit.
        transport.registerUi(getId(), this.ui);
    }

    /**
     * Sets the entries that make the process use the ssh helper under the given id.
     */
    protected abstract void configureSsh(String sshId, @NotNull Map env);

    /**
     * Sets the options of the process that name the ssh helper.
     */
    public abstract void configureEnvironmentExtra(@NotNull Map options);

    @Override
    protected final void configure(String id, Map environment) {
        // Final, so every subclass sets up the environment only through configureSsh, with the id
        // that the base class passes in.
        configureSsh(id, environment);
    }

    @Override
    public void applyOptions(Map options) {
        configureEnvironmentExtra(options);
    }

    @Override
    protected void handle(ExitStatus exitStatus) {
        // Unregisters by the ui object, not by id, so it must be the same instance that the
        // constructor created.
        this.transport.unregisterUi(this.ui);
    }

    @Override
    public CancelToken filter(CancelToken cancelToken) {
        return cancelToken;
    }

    /**
     * The process's own failure is not shown once the user has cancelled the ssh login.
     */
    @Override
    public boolean isSilent() {
        return this.ui.isAuthAborted();
    }
}
