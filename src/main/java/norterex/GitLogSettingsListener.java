/*
 * Refreshes the parts of one repository panel that depend on changed settings: its accelerators,
 * its log tool bar and its tools. GitLogWindow creates it once the tool bar context exists, and
 * posts it under each of the three keys when the shell is created.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GitLogSettingsListener implements PathsChangeListener {
	final RepositoryPanelContext context;

	GitLogSettingsListener(final RepositoryPanelContext context) {
		this.context = context;
    }

	/**
	 * Each key is checked on its own, so one change set can trigger several refreshes. Unknown
	 * keys are ignored.
	 */
	@Override
	public void onChanged(final @NotNull Set changedKeys) {
		if(changedKeys == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			if(changedKeys.contains("settings.accelerators")) {
				// Resets the panel context's accelerators, so current settings take effect.
				this.context.accelerators.reset();
			}
	
			// This is the same key the customize task in RepositoryViewPanel is given.
			if(changedKeys.contains("settings.log.toolbar.git")) {
				this.context.refreshLogToolBar();
			}
	
			if(changedKeys.contains("settings.preferences.tools")) {
				// Rebuilds the panel's tools from the current tool preferences.
				this.context.tools.rebuild();
			}
	
		}
	}
}
