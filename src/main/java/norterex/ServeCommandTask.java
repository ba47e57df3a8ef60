/*
 * Background half of ServeChannel.runWithChannels: runs one command into the write ends of two
 * pipes and records any IOException in the slot that FailingInputStream checks.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class ServeCommandTask implements Runnable {
    final StreamPipe stdoutPipe;
    final StreamPipe stderrPipe;
    final String command;
    final List arguments;
    final IOException[] error;
    final Latch latch;
    final ServeChannel channel;

    ServeCommandTask(ServeChannel parent, StreamPipe stdoutPipe, StreamPipe stderrPipe, String command, List arguments, IOException[] error, Latch latch) {
        this.channel = parent;
        this.stdoutPipe = stdoutPipe;
        this.stderrPipe = stderrPipe;
        this.command = command;
        this.arguments = arguments;
        this.error = error;
        this.latch = latch;
    }

    /**
     * Stores the error under the array's lock, the same lock FailingInputStream takes. The finally
     * closes both pipes so readers reach end of stream, then releases the latch that
     * runWithChannels awaits.
     */
    public void run() {
        OutputStream stdout = this.stdoutPipe.getOutputStream();
        OutputStream stderr = this.stderrPipe.getOutputStream();

        try {
            this.channel.runCommand(this.command, this.arguments, stdout, stderr);
        } catch (IOException e) {
            ServeChannel.LOG.error(e.getMessage(), e);
            synchronized (this.error) {
                this.error[0] = e;
            }
        } finally {
            FileUtil.closeQuietly(stderr);
            FileUtil.closeQuietly(stdout);
            this.latch.countDown();
        }

    }
}
