/*
 * Static helper, hence the private constructor. run turns the given text into a log target and
 * submits the log action on the executor returned by the services' config.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log of a blamed file from the blame view, with the commit of the selected line
 * highlighted.
 */
public final class BlameRunner {

  private BlameRunner() {
  }

  /**
   * Queues the log of the file on the services' executor; a text that is no commit hash opens the
   * log at HEAD.
   */
  public static void run(
      @NotNull final String hash,
      @NotNull final RepositoryFile file,
      @NotNull final ContextServices services,
      @NotNull final ParentWindow parent) {
    // A text that passes Shas.isSha is parsed into an object id with a null second value. Anything
    // else, such as a label or a short name, gives LogTarget.EMPTY.
    final LogTarget target = Shas.isSha(hash)
        ? new LogTarget(new ObjectIdAdapter(Shas.parse(hash)), null)
        : LogTarget.EMPTY;
    services.getConfig().submit(new LogAction(file, target, services, parent));
  }
}
