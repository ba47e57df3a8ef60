/*
 * A single lookup from a parent window to its non-null SettingsEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the settings of a window: gives the settings entry that edits them on the parent window.
 */
public interface SettingsStore2 {

	@NotNull
	SettingsEntry getSettingsFor(@NotNull ParentWindow parentWindow);
}
