/*
 * Each task renders as detail text followed by a single link whose target is runKey. A click comes
 * back through setMessage, which removes the notification from the message host, passing true, and
 * registers the task as a command under a filter built from its title. When the command runs,
 * execute unpacks the repository opener and delegates to run. Subclasses supply the details, the
 * link label, applicability and the work itself.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.util.Collections;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Notification that offers one command for a repository: the subclass writes the details and
 * names the action link; clicking the link hides the notification and hands the command to the
 * session, which runs it with a repository opener.
 */
public abstract class NotificationTask extends Notification implements CommandExecutor {

  /**
   * Link key passed to the writer; the click comes back through setMessage carrying this key.
   */
  private final String runKey = commandKey("run");
  private final RepositoryFileMapper file;
  private final CommandSetMarker context;
  private final MessageHost messages;
  private final String title;

  protected NotificationTask(@NotNull final RepositoryFileMapper pFile, @NotNull final CommandSetMarker pContext,
                             @NotNull final RepositoryRootLocks pExecutor, @NotNull final MessageHost pMessages,
                             final NotificationHandle pNotification, @NotNull final String pTitle,
                             @NotNull final String pKind, @NotNull final String pDescription,
                             final String pKey, final boolean pPersistent) {
    // Every task has INFO severity. The title is kept separately, returned by getTitle and used as
    // the command's filter prefix.
    super(pKind, pKey, pDescription, NotificationKind.INFO, pNotification, pPersistent);
    file = pFile;
    context = pContext;
    messages = pMessages;
    title = pTitle;
  }

  /**
   * Writes the details of the notification and returns the label of its action link.
   */
  protected abstract String buildDetails(@NotNull RepositoryFileMapper pFile, @NotNull MarkdownWriter pDetails);

  protected abstract boolean isApplicable(@NotNull RepositoryFileMapper file, ActionContext context);

  protected abstract void run(@NotNull RepositoryFileMapper file, @NotNull RepositoryOpener opener,
                              @NotNull OperationReporter reporter, @NotNull ExecutionContext context,
                              @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException;

  /**
   * Shows the notification.
   */
  public final void start() {
    messages.publish(this);
  }

  public final String getTitle() {
    return title;
  }

  @Override
  public void createView(@NotNull final MarkdownWriter writer) {
    final String actionLabel = buildDetails(file, writer);
    // Two line breaks separate the subclass's details from the action link.
    writer.newLines(2);
    writer.writeLink(actionLabel, runKey);
  }

  @Override
  public void setMessage(@NotNull final String message) {
    // Any message other than the run key fails this precondition.
    Preconditions.check(runKey.equals(message));
    messages.remove(this, true);
    // The task registers itself as the command, matched by a prefix filter built from its title.
    context.register(this, new PrefixFilter(title));
  }

  @Override
  public Set getKinds() {
    // The empty set means this command declares no requirements.
    return Collections.emptySet();
  }

  @Override
  public ActionHandler execute(final Object input, final OperationReporter reporter, final ExecutionContext context,
                               final Flags flags, final CancelToken cancel) throws ProcessException {
    // The input must be a RepositoryOpener; anything else fails the cast with a ClassCastException
    // before run starts.
    run(file, (RepositoryOpener)input, reporter, context, flags, cancel);
    // The command leaves nothing to show when it is done.
    return null;
  }
}
