/*
 * Runs the hg command server for a ServeChannel on a background thread through HgExecutor.execute,
 * using the channel's streams as the process's output and input.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;

class ServeTask implements Runnable {
    final File directory;
    final ServeChannel handler;
    final ScriptHandler hooks;
    final ProcessException[] failure;
    final HgExecutor owner;

    ServeTask(HgExecutor owner, File directory, ServeChannel handler, ScriptHandler hooks, ProcessException[] failure) {
        this.owner = owner;
        this.directory = directory;
        this.handler = handler;
        this.hooks = hooks;
        this.failure = failure;
    }

    /**
     * The options turn off interactive prompts and set the merge tool, and the channel's
     * ProgressAdapter is used as the token. A ProcessException is kept for serve to report, and
     * reset runs however the run ends.
     */
    public void run() {
        try {
            this.owner.execute("serve", this.directory, this.handler.getInput(), new ByteArrayOutputStream(), this.handler.getOutput(), this.hooks, this.handler.getProgress(), "--cmdserver", "pipe", "--config", "ui.interactive=false", "--config", "ui.merge=internal:merge");
        } catch (ProcessException e) {
            this.failure[0] = e;
        } finally {
            this.handler.reset();
        }

    }
}
