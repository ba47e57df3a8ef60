/*
 * Holds one DiffPanelSettings value, which may be null, between windows. A window reads it with
 * getSettings() and stores its own with storeSettings().
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the Index Editor's diff panel settings from one window to the next: each window starts
 * with the settings the last one stored when it was shown. The merge frames' remembered state
 * ({@link MergeFrameSettings}) carries them.
 */
public class IndexRefresh
{
    @Nullable
    private DiffPanelSettings settings;

    @Nullable
    public DiffPanelSettings getSettings() {
        return this.settings;
    }

    /**
     * Replaces any stored settings, and null clears them.
     */
    public void storeSettings(@Nullable final DiffPanelSettings settings) {
        this.settings = settings;
    }
}
