/*
 * A filter that accepts every action key except those in the set the main menu reports as
 * excluded. The set is fetched once, when the filter is built.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

/**
 * Filters the menu bar that the tools contribution mirrors into its menu: the keys that the main
 * menu excludes (the debug items and those that stand in the application menu of the platform)
 * are left out; every other key shows where the contribution's items hold an action for it.
 */
final class SeenFilterListener implements ToolBarBuilderFactory.Listener
{
    @NotNull
    private final Set<?> excludedIds;

    /**
     * The contribution and its builder are those of the menu being filled; the keys to leave out
     * are taken from the main menu now.
     */
    SeenFilterListener(@NotNull final ToolsMenuContribution contribution, @NotNull final MainMenuBuilder2 mainMenu, @NotNull final MenuBuilder menuBuilder) {
        this.excludedIds = mainMenu.getExcludedActionIds();
    }

    @Override
    public boolean accept(@NotNull final ActionKey key) {
        // The set's own contains decides; for example, an excluded debug key gives false and every
        // other key gives true.
        return !this.excludedIds.contains(key);
    }
}
