/*
 * Routes a job's command lines and process output into a JobNode and refreshes the view after each
 * addition. Command lines are logged only in verbose mode: the executable is cut to its file name
 * and any argument containing a space is quoted. Stderr lines starting with fatal: or error: are
 * recorded as errors and also become the job's message. Lines starting with warning: are recorded
 * as errors only. All other lines go through the ReviewTextSource, the same way stdout lines do.
 */
package norterex;

import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class MessageReporter implements OperationReporter, RefTracker, OutputListener {
    final JobNode output;
    private final ReviewTextSource messageHandler;
    final TreeView settings;
    final TreeListener listener;
    final AbstractToolBarPanel owner;
    final Refresher refresher;
    private final boolean verbose;
    private final boolean prefixWithFile;

    public MessageReporter(@NotNull JobNode output, @NotNull ReviewTextSource messageHandler, @NotNull TreeView settings, @NotNull TreeListener listener, @NotNull AbstractToolBarPanel owner, boolean verbose, boolean prefixWithFile) {
        this.output = output;
        this.messageHandler = messageHandler;
        this.settings = settings;
        this.listener = listener;
        this.owner = owner;
        this.verbose = verbose;
        this.prefixWithFile = prefixWithFile;
        // Built from the same output node and settings, so each logging method can refresh the
        // view right after it writes.
        this.refresher = new Refresher(output, settings);
    }

    @Override
    public OutputListener getStatus() {
        return this;
    }

    @Override
    public void info(@NotNull String message) {
        this.output.addEntry(message, false);
        this.refresher.refresh();
    }

    @Override
    public void error(@NotNull String message) {
        this.output.addEntry(message, true);
        this.refresher.refresh();
    }

    public OperationReporter getStore() {
        return this;
    }

    @Override
    public void onStart(File dir, List command) {
        addCommand(dir, command);
    }

    /**
     * Example: a directory with prefixWithFile set and the command [/usr/bin/git, commit, -m, my
     * msg] gives the shortened directory, then "> git commit -m "my msg"".
     */
    public void addCommand(File workingDirectory, @NotNull List commandLine) {
        if (!this.verbose) {
            return;
        }

        StringBuilder result = new StringBuilder();

        if (workingDirectory != null && this.prefixWithFile) {
            result.append(PathUtil.shorten(workingDirectory));
            result.append("> ");
        }

        // baseLength marks where the command text starts, so the first argument is detected by
        // nothing having been appended since.
        int baseLength = result.length();
        for (Iterator it = commandLine.iterator(); it.hasNext(); ) {
            String value = (String) it.next();

            // The executable is shown by its file name only
            if (result.length() == baseLength) {
                // Backslashes count as separators too. A separator only at index 0 fails pos > 0,
                // so "/git" is kept whole.
                int pos = value.replace('\\', '/').lastIndexOf('/');
                if (pos > 0) {
                    value = value.substring(pos + 1);
                }
            } else {
                result.append(' ');
            }

            // Only a space triggers quoting. A value containing a quote or a tab is appended as it
            // is.
            boolean quote = value.indexOf(' ') >= 0;
            if (quote) {
                result.append('"');
            }

            result.append(value);

            if (quote) {
                result.append('"');
            }
        }

        this.output.addMessage(result.toString());
        this.refresher.refresh();
    }

    public void onStdout(@NotNull String line) {
        this.messageHandler.apply(this.output, line);
        this.refresher.refresh();
    }

    public void onStderr(@NotNull String line) {
        // The prefix checks are case-sensitive and tried in this order. stripPrefix removes the
        // prefix and trims, so "fatal:  bad ref" becomes "bad ref".
        if (line.startsWith("fatal:")) {
            line = this.stripPrefix(line, "fatal:");
            this.output.addEntry(line, true);
            this.output.setMessage(line);
        } else if (line.startsWith("error:")) {
            line = this.stripPrefix(line, "error:");
            this.output.addEntry(line, true);
            this.output.setMessage(line);
        } else if (line.startsWith("warning:")) {
            line = this.stripPrefix(line, "warning:");
            this.output.addEntry(line, true);
        } else {
            this.messageHandler.apply(this.output, line);
        }

        this.refresher.refresh();
    }

    public void finish() {
        this.output.markCancelled(true);
    }

    /**
     * Ends the job with its closing message, as failed unless the flag is set (RefTracker's call).
     */
    @Override
    public void setTracked(String message, boolean success) {
        start(message, success);
    }

    /**
     * The commit flag is passed inverted. The GUI task (CheckoutTask) is queued asynchronously on
     * the SWT thread after the node has started.
     */
    public void start(String message, boolean isCommit) {
        this.output.start(message, !isCommit);
        SwtThreads.runAsync(new CheckoutTask(this));
    }

    /**
     * Assumes the line starts with the prefix; every caller checks startsWith before calling.
     */
    private String stripPrefix(String line, String prefix) {
        return line.substring(prefix.length()).trim();
    }
}
