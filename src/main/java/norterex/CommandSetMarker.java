package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A cache whose operations are run under a title; it has no members of its own beyond that.
 */
public interface CommandSetMarker extends Cache {

  /**
   * Runs operation as a job titled by title, as {@link #register(CommandExecutor, ReviewTextSource)} does.
   */
  default void execute(@NotNull CommandExecutor operation, @NotNull ReviewTextSource title) {
    register(operation, title);
  }
}
