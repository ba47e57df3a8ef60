/*
 * Runs a subclass-defined connection test for a remote URL as a repository task and turns failures
 * into an error handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ConnectionCheck extends RepositoryTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.command.ping");
    final RemoteUrl url;

    protected abstract void run(RemoteUrl url, Flags flags, CancelToken cancelToken) throws ProcessException;

    protected ConnectionCheck(@NotNull RemoteUrl url, @NotNull ParentWindow window) {
        super(window);
        this.url = url;
    }

    /**
     * Returns null both on success and on cancellation. Any other ProcessException is logged and
     * yields a ConnectionErrorHandler. For example, the message "timeout" gives "Please check the
     * repository URL." followed by a blank line and "timeout"; an empty message leaves only the
     * first sentence.
     */
    @Override
    protected final ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext ctx) {
        flags.setMessage(Messages.get("Checking connection to repository"));

        try {
            this.run(this.url, flags, cancelToken);
            return null;
        } catch (ProcessCancelledException e) {
            return null;
        } catch (ProcessException ex) {
            String message = ex.getMessage();
            LOG.warn(message, ex);
            StringBuilder msg = new StringBuilder();
            msg.append("Please check the repository URL.");
            if (!Strings.isEmpty(message)) {
                msg.append("\n\n");
                msg.append(message);
            }

            return new ConnectionErrorHandler(this, msg);
        }
    }
}
