/*
 * Declares how helper processes register connection uis by id, and how a remote command is run for
 * one of those ids with its input and output as streams.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Runs remote ssh commands on behalf of the ssh helper processes; each helper process registers
 * the ui that asks for its credentials and host keys under its id.
 */
public interface SshTransport {

    void registerUi(long id, @NotNull ConnectionUi ui);

    void unregisterUi(@NotNull ConnectionUi ui);

    void runCommand(long id, @NotNull String host, int port, @NotNull String userName, @NotNull String command,
                    @NotNull InputStream in, @NotNull OutputStream out) throws IOException;
}
