package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Restarts the program, for instance after its license changed: the given action ends this
 * instance, and a new one is started in its place.
 */
public interface RestartHandler {
   void restart(@NotNull Runnable exitAction);
}
