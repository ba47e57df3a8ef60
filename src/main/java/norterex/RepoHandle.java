/*
 * Declares a single getter that returns the shown repository's model as an untyped Object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A handle on the repository a page shows, through which the page's views reach the model they
 * display.
 */
public interface RepoHandle {

    @NotNull
    Object getModel();
}
