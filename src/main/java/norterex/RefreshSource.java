/*
 * Pairs a title shown during the refresh with the refresh work itself, which receives a cancel
 * token and may throw Cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background refresh of a view's content: its title, shown while it runs, and the work, which
 * hands its result to the view.
 */
public interface RefreshSource
{
    @NotNull
    String getTitle();

    void refresh(@NotNull CancelToken cancelToken) throws Cancellation;
}
