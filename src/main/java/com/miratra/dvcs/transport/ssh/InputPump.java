/*
 * Copies a local input stream into an SSH stream on a worker thread, then signals a semaphore that
 * SshTransportImpl.runCommand waits on before closing the session.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import norterex.FileUtil;

final class InputPump implements Runnable {
    final InputStream input;
    final OutputStream output;
    final Semaphore completion;

    InputPump(
            InputStream input,
            OutputStream output,
            Semaphore completion
    ) {
        this.input = input;
        this.output = output;
        this.completion = completion;
    }

    @Override
    public String toString() {
        return "in-to-ssh ";
    }

    @Override
    public void run() {
        try {
            try {
                FileUtil.copy(this.input, this.output);
            } finally {
                SshTransportImpl.log.debug("closing ssh input stream");
                // Closing the SSH stream in this finally block ends the remote command's standard
                // input, even when the copy fails part way.
                this.output.close();
            }
        } catch (IOException e) {
            SshTransportImpl.log.error(e, e);
        } finally {
            // The permit is released on every path, including after an IOException, so the
            // single-permit wait in runCommand can return.
            this.completion.release();
            SshTransportImpl.log.debug("in-reading thread finished");
        }

    }
}
