package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class BackgroundCommandsPage
		implements SettingsPage
{
	private CheckBox refreshWhileInBackground;
	private CheckBox detectLocalChanges;
	private CheckBox detectRemoteChanges;
	private CheckBox closedFavoritesCheck;
	private CheckBox openReposWhenIdle;
	private CheckBox gcWhenIdle;

	@Override
	public String getTitle()
	{
		return "Background Commands";
	}

	@Override
	public Control createControl(@NotNull Composite paramComposite)
	{
		if (paramComposite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite localComposite = WindowSupport.createComposite(paramComposite);
		refreshWhileInBackground = new CheckBox("Refresh file system also while " + AppInfo.getTitle() + " is in background", localComposite);

		detectLocalChanges = new CheckBox("Detect local changes in closed 'favorite' repositories", localComposite);

		detectRemoteChanges = new CheckBox("Detect remote changes", localComposite);

		closedFavoritesCheck = new CheckBox("Closed 'favorite' repositories", localComposite);

		openReposWhenIdle = new CheckBox("Open repositories when idle", localComposite);

		FormUtil.group(detectRemoteChanges, new FormItem[] {
				FormUtil.item(closedFavoritesCheck),
				FormUtil.item(openReposWhenIdle) });

		gcWhenIdle = new CheckBox("Periodically invoke Git's garbage collection when idle", localComposite);

		GridLayoutHelper localGridLayoutHelper = GridLayoutHelper.create(localComposite);
		localGridLayoutHelper.beginLayout();
		localGridLayoutHelper.beginLayout();
		localGridLayoutHelper.addSpacing();

		localGridLayoutHelper.beginSection();
		localGridLayoutHelper.addSeparator();

		localGridLayoutHelper.addLabel("Refreshing", localGridLayoutHelper.labelAlign(), 0, 1, 5);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(refreshWhileInBackground, localGridLayoutHelper.labelAlign(), 1, 1, 4);

		localGridLayoutHelper.endSection();

		localGridLayoutHelper.addLabel("Local and Remote Changes", localGridLayoutHelper.labelAlign(), 0, 1, 5);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(detectLocalChanges, localGridLayoutHelper.labelAlign(), 1, 1, 4);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(detectRemoteChanges, localGridLayoutHelper.labelAlign(), 1, 1, 4);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(Translator.createLabel("Fetch", localComposite), localGridLayoutHelper.labelAlign(), 2, false, true, false, true);

		localGridLayoutHelper.place(closedFavoritesCheck, localGridLayoutHelper.fieldAlign(), 4);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(openReposWhenIdle, localGridLayoutHelper.labelAlign(), 4);

		localGridLayoutHelper.endSection();

		localGridLayoutHelper.addLabel("Clean Up", localGridLayoutHelper.labelAlign(), 0, 1, 5);

		localGridLayoutHelper.endRow();

		localGridLayoutHelper.place(gcWhenIdle, localGridLayoutHelper.labelAlign(), 1, 1, 4);
		if (localComposite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return localComposite;
	}

	@Override
	public void save(@NotNull AccountFilter paramAccountFilter)
	{
		if (paramAccountFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		refreshWhileInBackground.addFilter(paramAccountFilter);
		detectLocalChanges.addFilter(paramAccountFilter);
		detectRemoteChanges.addFilter(paramAccountFilter);
		closedFavoritesCheck.addFilter(paramAccountFilter);
		openReposWhenIdle.addFilter(paramAccountFilter);
		gcWhenIdle.addFilter(paramAccountFilter);
	}

	/**
	 * Garbage collection counts as enabled for any positive stored value.
	 */
	public void loadFrom(@NotNull GeneralSettings2 paramGeneralSettings2)
	{
		refreshWhileInBackground.setSelected(paramGeneralSettings2.isBackgroundRefreshingEnabled());
		detectLocalChanges.setSelected(paramGeneralSettings2.isRefreshAllowed());
		detectRemoteChanges.setSelected(paramGeneralSettings2.isBackgroundAllowed());
		closedFavoritesCheck.setSelected(paramGeneralSettings2.isRepositoryOpen());
		openReposWhenIdle.setSelected(paramGeneralSettings2.isNetworkOnline());
		gcWhenIdle.setSelected(paramGeneralSettings2.getMergeOptions().getGcIntervalDays() > 0);
	}

	public void storeTo(@NotNull GeneralSettings2 paramGeneralSettings2)
	{
		paramGeneralSettings2.setBackgroundRefreshing(refreshWhileInBackground.isSelected());
		paramGeneralSettings2.setBackgroundScan(detectLocalChanges.isSelected());
		boolean bool = detectRemoteChanges.isSelected();
		paramGeneralSettings2.setBackgroundPoll(bool);
		// The two fetch sub-options are written only while remote detection is on, so turning it
		// off keeps their last stored values.
		if (bool)
		{
			paramGeneralSettings2.setBackgroundFetchClosed(closedFavoritesCheck.isSelected());
			paramGeneralSettings2.setBackgroundFetchOpen(openReposWhenIdle.isSelected());
		}
		// Stores 7 when enabled and 0 when disabled; loadFrom reads any positive value as enabled.
		paramGeneralSettings2.getMergeOptions().setGcIntervalDays(gcWhenIdle.isSelected() ? 7 : 0);
	}
}
