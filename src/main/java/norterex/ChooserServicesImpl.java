/*
 * Holds the services given to the constructor and returns them unchanged. The exception is a
 * LogChooserCache2 it creates itself, so each instance has its own cache. The per-file lookups
 * resolve root settings anew through the RootSettingsFinder on every call. Settings lookups are
 * delegated to the SettingsStore2.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class ChooserServicesImpl
	implements ChooserServices {
	private final LogChooserCache2 logChooserCache;
	private final SettingsStore2 settings;
	private final GitLogSettings chooserModel;
	private final DialogFactory guiFactory;
	/**
	 * Used only for the per-file root settings lookups; getRepositoryLookup returns
	 * repositoryStore, not this field.
	 */
	private final RootSettingsFinder repositoryLookup;
	private final RepositoryOpener repositoryStore;
	private final WindowSettings guiContext;
	private final Line2 fileStore;
	private final EventSink userStore;
	private final Config2 logOptions;

	public ChooserServicesImpl(@NotNull GitLogSettings chooserModel,
							   @NotNull SettingsStore2 settings,
							   @NotNull RepositoryOpener repositoryStore,
							   @NotNull DialogFactory guiFactory,
							   @NotNull RootSettingsFinder repositoryLookup,
							   @NotNull EventSink userStore,
							   @NotNull WindowSettings guiContext,
							   Line2 fileStore,
		Config2 logOptions) {
		// Created here rather than passed in, so every instance starts with no cached chooser.
		logChooserCache = new LogChooserCache2();

		this.settings = settings;
		this.chooserModel = chooserModel;
		this.guiFactory = guiFactory;
		this.repositoryLookup = repositoryLookup;
		this.repositoryStore = repositoryStore;
		this.userStore = userStore;
		this.guiContext = guiContext;
		this.fileStore = fileStore;
		this.logOptions = logOptions;
	}

	@NotNull
	@Override
	public Line2 getFileStore() {
		return fileStore;
	}

	@NotNull
	@Override
	public RepositoryOpener getRepositoryLookup() {
		return repositoryStore;
	}

	@NotNull
	@Override
	public LogChooserCache2 getLogChooserCache() {
		return logChooserCache;
	}

	@NotNull
	@Override
	public Config2 getLogOptions() {
		return logOptions;
	}

	@NotNull
	@Override
	public WindowSettings getGuiContext() {
		return guiContext;
	}

	@Override
	public EventSink getUserStore() {
		return userStore;
	}

	@NotNull
	@Override
	public ResultSource getResultFor(@NotNull RepositoryFileMapper file) {
		// This and getCommitsFor both look up the file's root settings on every call; nothing is
		// kept between calls.
		return repositoryLookup.findRootSettings(file).getLog();
	}

	@NotNull
	@Override
	public LogRootSettings getCommitsFor(@NotNull RepositoryFileMapper file) {
		return repositoryLookup.findRootSettings(file).getLogConfig();
	}

	@NotNull
	@Override
	public GitLogSettings getChooserModel() {
		return chooserModel;
	}

	@NotNull
	@Override
	public DialogFactory getFormatter() {
		// Returns the DialogFactory passed in as guiFactory.
		return guiFactory;
	}

	@NotNull
	@Override
	public SettingsEntry getSettingsFor(@NotNull ParentWindow parentWindow) {
		return settings.getSettingsFor(parentWindow);
	}
}
