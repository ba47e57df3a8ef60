/*
 * Shows six check boxes for background refreshing, change detection, fetching and Git garbage
 * collection, copies their state in from a GeneralSettings2 in loadFrom, and writes it back in
 * storeTo. createControl must run before loadFrom, storeTo or save, because it creates the check
 * boxes those methods use and they would otherwise fail on null fields. The two fetch boxes are
 * grouped under the remote-change box, and storeTo writes them only while that box is checked.
 */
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
	public Control createControl(@NotNull Composite parent)
	{
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite composite = WindowSupport.createComposite(parent);
		refreshWhileInBackground = new CheckBox("Refresh file system also while " + AppInfo.getTitle() + " is in background", composite);

		detectLocalChanges = new CheckBox("Detect local changes in closed 'favorite' repositories", composite);

		detectRemoteChanges = new CheckBox("Detect remote changes", composite);

		closedFavoritesCheck = new CheckBox("Closed 'favorite' repositories", composite);

		openReposWhenIdle = new CheckBox("Open repositories when idle", composite);

		// Registers the two fetch boxes as items of a group led by the remote-change box; storeTo
		// mirrors this by saving them only when that box is checked.
		FormUtil.group(detectRemoteChanges, new FormItem[] {
				FormUtil.item(closedFavoritesCheck),
				FormUtil.item(openReposWhenIdle) });

		gcWhenIdle = new CheckBox("Periodically invoke Git's garbage collection when idle", composite);

		GridLayoutHelper layout = GridLayoutHelper.create(composite);
		layout.beginLayout();
		layout.beginLayout();
		layout.addSpacing();

		layout.beginSection();
		layout.addSeparator();

		layout.addLabel("Refreshing", layout.labelAlign(), 0, 1, 5);

		layout.endRow();

		layout.place(refreshWhileInBackground, layout.labelAlign(), 1, 1, 4);

		layout.endSection();

		layout.addLabel("Local and Remote Changes", layout.labelAlign(), 0, 1, 5);

		layout.endRow();

		layout.place(detectLocalChanges, layout.labelAlign(), 1, 1, 4);

		layout.endRow();

		layout.place(detectRemoteChanges, layout.labelAlign(), 1, 1, 4);

		layout.endRow();

		// The "Fetch" caption shares a row with the closed-favorites box, and the next row holds
		// only the open-repositories box, so the caption heads both.
		layout.place(Translator.createLabel("Fetch", composite), layout.labelAlign(), 2, false, true, false, true);

		layout.place(closedFavoritesCheck, layout.fieldAlign(), 4);

		layout.endRow();

		layout.place(openReposWhenIdle, layout.labelAlign(), 4);

		layout.endSection();

		layout.addLabel("Clean Up", layout.labelAlign(), 0, 1, 5);

		layout.endRow();

		layout.place(gcWhenIdle, layout.labelAlign(), 1, 1, 4);
		if (composite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return composite;
	}

	@Override
	public void save(@NotNull AccountFilter filter)
	{
		if (filter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// Registers all six check boxes with the caller's filter, so any box added to the page
		// must also be added here to take part.
		refreshWhileInBackground.addFilter(filter);
		detectLocalChanges.addFilter(filter);
		detectRemoteChanges.addFilter(filter);
		closedFavoritesCheck.addFilter(filter);
		openReposWhenIdle.addFilter(filter);
		gcWhenIdle.addFilter(filter);
	}

	public void loadFrom(@NotNull GeneralSettings2 settings)
	{
		refreshWhileInBackground.setSelected(settings.isBackgroundRefreshingEnabled());
		detectLocalChanges.setSelected(settings.isRefreshAllowed());
		detectRemoteChanges.setSelected(settings.isBackgroundAllowed());
		closedFavoritesCheck.setSelected(settings.isRepositoryOpen());
		openReposWhenIdle.setSelected(settings.isNetworkOnline());
		// Garbage collection counts as enabled for any positive interval, so a stored interval of
		// 3 days shows the box checked.
		gcWhenIdle.setSelected(settings.getMergeOptions().getGcIntervalDays() > 0);
	}

	public void storeTo(@NotNull GeneralSettings2 settings)
	{
		settings.setBackgroundRefreshing(refreshWhileInBackground.isSelected());
		settings.setBackgroundScan(detectLocalChanges.isSelected());
		// Held in a local because it both sets the poll flag and decides whether the fetch flags
		// below are written.
		boolean pollRemote = detectRemoteChanges.isSelected();
		settings.setBackgroundPoll(pollRemote);
		// When remote detection is unchecked, the two fetch settings keep their stored values and
		// the states of the fetch boxes are dropped.
		if (pollRemote)
		{
			settings.setBackgroundFetchClosed(closedFavoritesCheck.isSelected());
			settings.setBackgroundFetchOpen(openReposWhenIdle.isSelected());
		}
		// Only two intervals are ever written: 7 days when checked and 0 when not. A loaded
		// interval of 3 therefore becomes 7 after a store with the box still checked.
		settings.getMergeOptions().setGcIntervalDays(gcWhenIdle.isSelected() ? 7 : 0);
	}
}
