/*
 * Settings page that pairs an external-tool options panel with a checkbox for comparing against
 * the working tree even when every change is staged. createControl builds both widgets. It must
 * run before save, loadFrom or saveTo, because the checkbox field is only assigned there. loadFrom
 * and saveTo mirror each other: the panel reads or writes its own part of CompareSettings, and the
 * checkbox maps to the compare-with-working-tree flag.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

public final class CommitOptionsPage implements SettingsPage
{
	/**
	 * 400 is the width hint given to ExternalToolPage.
	 */
	private final ExternalToolPage optionsPanel;
	private CheckBox compareCheckbox;

	/**
	 * The panel is built here, but the checkbox waits for createControl because it needs a parent
	 * composite.
	 */
	public CommitOptionsPage(final ActionContext actionContext)
	{
		optionsPanel = new ExternalToolPage(400, false, actionContext);
	}

	@Override
	public String getTitle()
	{
		return CommitOptionsTexts.getTitle();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull final Composite parent)
	{
		final Composite composite = WindowSupport.createComposite(parent);
		final Control panel = optionsPanel.createControl(composite);
		compareCheckbox = new CheckBox("Compare with working tree, even if all changes are staged", composite);

		final GridLayoutHelper builder = GridLayoutHelper.create(composite);
		builder.newRow();
		builder.fillAll();
		builder.endRow();
		builder.fillLeft();

		builder.place(panel, 0, 0);
		builder.place(compareCheckbox, 2, 0);

		return composite;
	}

	@Override
	public void save(@NotNull final AccountFilter settingsFilter)
	{
		// Both the checkbox and the tool panel register with the same filter passed in by the
		// caller.
		compareCheckbox.addFilter(settingsFilter);
		optionsPanel.save(settingsFilter);
	}

	public void loadFrom(final CompareSettings compareSettings)
	{
		optionsPanel.loadConfig(compareSettings);
		compareCheckbox.setSelected(compareSettings.isCompareWithWorkingTree());
	}

	public void saveTo(final CompareSettings compareSettings)
	{
		optionsPanel.saveConfig(compareSettings);
		compareSettings.setCompareWithWorkingTree(compareCheckbox.isSelected());
	}
}
