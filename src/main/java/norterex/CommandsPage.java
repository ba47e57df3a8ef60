/*
 * Builds the "Commands" settings page as one outer grid of check boxes and three sub-panels, each
 * section under its own header. createControl must run first, because it creates the check boxes
 * that save, loadFromSettings and saveToSettings read or write. loadFromSettings copies general
 * and log settings into the controls. saveToSettings writes the control states back into the same
 * objects. save hands every control the same account filter.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommandsPage implements SettingsPage
{
	/**
	 * Each check box stays null until createControl runs; every other method dereferences it, so
	 * calling them earlier throws NullPointerException.
	 */
	private CheckBox showOutputCheckBox;
	private CheckBox workingDirCheckBox;
	/**
	 * The sub-panels exist from construction, but their widgets only exist once createControl has
	 * asked each one to build on the page composite.
	 */
	private final CommitOptionsPanel commandsTable = new CommitOptionsPanel();
	private CheckBox autoTrackCheckBox;
	private CheckBox pushTagsCheckBox;
	private CheckBox pushCheckBox;
	private CheckBox addCheckBox;
	private final IntegrationSettingsPanel commitOptions = new IntegrationSettingsPanel();
	private final AutoStashPreferences pushOptions = new AutoStashPreferences();

	@Override
	public String getTitle()
	{
		return "Commands";
	}

	@NotNull
	@Override
	public Control createControl(final @NotNull Composite parent)
	{
		final Composite result = WindowSupport.createComposite(parent);

		showOutputCheckBox = new CheckBox("Show executed command in Output view", result);
		workingDirCheckBox = new CheckBox("With working directory", result);
		// Registers workingDirCheckBox as the only dependent of showOutputCheckBox; how the
		// dependency behaves is left to CheckBoxDependencies.
		CheckBoxDependencies.link(showOutputCheckBox, new CheckBoxDependency[]{ CheckBoxDependencies.dependent(workingDirCheckBox) });

		// Each sub-panel builds its widgets on result and returns a layout helper, which is placed
		// below as a single cell of the outer grid.
		final GridLayoutHelper commandsPart = commandsTable.createControl(result);

		autoTrackCheckBox = new CheckBox("Automatically setup tracking for new branches", result);
		pushTagsCheckBox = new CheckBox("Push all tags", result);
		pushCheckBox = new CheckBox(PushTexts.getAllowModifyingForcedLabel(), result);


		final GridLayoutHelper gridSettings = commitOptions.createPanel(result);
		final GridLayoutHelper autoStashOptions = pushOptions.createControl(result);

		addCheckBox = new CheckBox(CherryPickTexts.appendShaOption(), result);

		// The same pattern repeats for every section: a header added with arguments 0, 1, 2, then
		// a new row with the section's controls added at 1, then a gap before the next section.
		final GridLayoutHelper grid = GridLayoutHelper.create(result);

		grid.initColumns();
		grid.initSpacing();
		grid.add(showOutputCheckBox, grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(workingDirCheckBox, grid.fillHorizontal(), 1);
		grid.addGap();

		grid.add(commandsTable.getTitle(), grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(commandsPart, grid.fillHorizontal(), 1);
		grid.addGap();

		// The push section has no sub-panel supplying a title, so its header is a literal.
		grid.add("Push", grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(autoTrackCheckBox, grid.fillHorizontal(), 1);
		grid.nextRow();
		grid.add(pushTagsCheckBox, grid.fillHorizontal(), 1);
		grid.nextRow();
		grid.add(pushCheckBox, grid.fillHorizontal(), 1);
		grid.addGap();

		grid.add(commitOptions.getTitle(), grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(gridSettings, grid.fillHorizontal(), 1);
		grid.addGap();

		grid.add(pushOptions.getTitle(), grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(autoStashOptions, grid.fillHorizontal(), 1);
		grid.addGap();

		// The last section ends without addGap because nothing follows it.
		grid.add(CherryPickTexts.name(), grid.fillHorizontal(), 0, 1, 2);
		grid.nextRow();
		grid.add(addCheckBox, grid.fillHorizontal(), 1);

		return result;
	}

	/**
	 * Each check box and each sub-panel receives the same filter object; this needs createControl
	 * to have run, or the check boxes are still null.
	 */
	@Override
	public void save(final @NotNull AccountFilter options)
	{
		showOutputCheckBox.addFilter(options);
		workingDirCheckBox.addFilter(options);

		commandsTable.applyTo(options);

		autoTrackCheckBox.addFilter(options);
		pushTagsCheckBox.addFilter(options);
		addCheckBox.addFilter(options);
		pushCheckBox.addFilter(options);

		commitOptions.applyTo(options);
		pushOptions.setOptionsPanel(options);
	}

	/**
	 * Commit settings go to the commands table, log settings to commitOptions, and the general
	 * settings' file options to pushOptions; every check box takes one boolean from globalOptions.
	 */
	public void loadFromSettings(final GeneralSettings2 globalOptions, final GitLogSettings options)
	{
		showOutputCheckBox.setSelected(globalOptions.isShowExecutedCommands());
		workingDirCheckBox.setSelected(globalOptions.isShowExecutedCommandsDirectory());

		commandsTable.loadFrom(globalOptions.getCommitSettings());

		autoTrackCheckBox.setSelected(globalOptions.isWhitespaceIgnored());
		pushTagsCheckBox.setSelected(globalOptions.isCaseIgnored());
		pushCheckBox.setSelected(globalOptions.hasLocalChanges());
		addCheckBox.setSelected(globalOptions.isCommitOnly());

		commitOptions.load(options);
		pushOptions.setStashOptions(globalOptions.getFileOptions());
	}

	/**
	 * Reverse of loadFromSettings: each check box state is written to a setter of globalOptions,
	 * and the sub-panels write into the commit settings, the log settings and the file options.
	 */
	public void saveToSettings(final GeneralSettings2 globalOptions, final GitLogSettings options)
	{
		globalOptions.setShowExecutedCommands(showOutputCheckBox.isSelected());
		globalOptions.setShowExecutedCommandsDirectory(workingDirCheckBox.isSelected());

		commandsTable.saveTo(globalOptions.getCommitSettings());

		globalOptions.setAlwaysConfigureTracking(autoTrackCheckBox.isSelected());
		globalOptions.setPushTags(pushTagsCheckBox.isSelected());
		globalOptions.setAllowModificationOfPushedHistory(pushCheckBox.isSelected());
		globalOptions.setCherryPickAppendSha(addCheckBox.isSelected());

		commitOptions.save(options);
		pushOptions.loadStashOptions(globalOptions.getFileOptions());
	}


}
