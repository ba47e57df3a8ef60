/*
 * Run on its own thread per stream, reading until end of stream, writing each non-empty chunk as
 * one frame and then releasing the completion semaphore once. Another thread waits on that
 * semaphore to learn the pump is done.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

/**
 * Copies one remote output stream (stdout or stderr) to the client as frames on the shared stream:
 * the type char, the length as an int, then the bytes. Both pumps write to the same stream, so a
 * frame is written whole while holding its lock.
 */
final class OutputPump implements Runnable {
    private static final int BUFFER_SIZE = 8192;

    final char type;
    final InputStream input;
    final DataOutputStream output;
    final Semaphore completion;

    OutputPump(
            char type,
            InputStream input,
            DataOutputStream output,
            Semaphore completion
    ) {
        this.type = type;
        this.input = input;
        this.output = output;
        this.completion = completion;
    }

    @Override
    public String toString() {
        return "ssh-to-out " + this.type;
    }

    @Override
    public void run() {
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = this.input.read(buffer)) >= 0) {
                // Reads of zero bytes write no frame, so a frame of length zero never appears.
                if (count == 0) {
                    continue;
                }
                // Locking the shared stream keeps another pump's frame from interleaving; for
                // example, 100 bytes of stderr go out as the 2-byte char, the 4-byte length, then
                // the 100 bytes, 106 bytes in all.
                synchronized (this.output) {
                    this.output.writeChar(this.type);
                    this.output.writeInt(count);
                    this.output.write(buffer, 0, count);
                    // Flushed per frame so the client sees output as it arrives.
                    this.output.flush();
                }
            }
        } catch (IOException e) {
            // A read or write error ends the pump with the error logged, and it still counts as
            // finished.
            SshTransportImpl.log.error(e, e);
        } finally {
            // Released in every case, so the waiter in runCommand cannot hang because of an error
            // here.
            this.completion.release();
            SshTransportImpl.log.debug("out-reading thread " + this.type + " finished");
        }
    }
}
