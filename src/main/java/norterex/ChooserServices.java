/*
 * Single access point to the services a commit-log chooser needs; the per-file and per-window
 * lookups come from the two extended interfaces.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public interface ChooserServices
	extends
	HistoryProvider,
	SettingsStore2 {
	Line2 getFileStore();

	@NotNull
	GitLogSettings getChooserModel();

	@NotNull
	RepositoryOpener getRepositoryLookup();

	@NotNull
	LogChooserCache2 getLogChooserCache();

	@NotNull
	Config2 getLogOptions();

	@NotNull
	WindowSettings getGuiContext();

	@NotNull
	EventSink getUserStore();
}
