/*
 * Builds an SWT options page for general user-interface preferences and copies values between its
 * widgets and four settings objects. createControl must run before fromSettings, toSettings or
 * save, because those methods use the widget fields it assigns. The tray-nesting checkbox is
 * created only where the tray is supported and the platform allows nesting, so every later use
 * checks it for null. fromSettings fills the widgets, and toSettings writes the same widgets back
 * in the same order. Options marked with an asterisk are tied to a restart footnote whose note
 * loads from and saves to RestartSettings.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class UserInterfaceOptionsPage
    implements SettingsPage
{
    private CheckBox openLastRepositoriesCheck;
    private CheckBox reminderCheck;
    private SortGroup sortTagsAndBranchesGroup;
    private FileNameCombo fileNameMatchCombo;
    private IntervalSpinner fetchIntervalSpinner;
    private RestartNote restartNote;
    /**
     * Null when tray nesting is unavailable.
     */
    private CheckBox nestInTrayCheck;
    private CheckBox useBackgroundCheck;

    public UserInterfaceOptionsPage()
    {
    }

    @Override
    public String getTitle()
    {
        return "User Interface";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent)
    {
        final Composite panel = WindowSupport.createComposite(parent);

        openLastRepositoriesCheck =
            new CheckBox(
                "Open the last used repositories on start-up",
                panel);
        reminderCheck = new CheckBox(
            "Show reminder when closing a repository with pushable commits",
            panel);

        // The field's label comes from the maximum-files text. The spinner limits the value to 1
        // through 99 and is tied to FileOpenSettings' maximum files at once in fromSettings and
        // toSettings.
        TextField fetchIntervalText = TextField.create(FileOpenSettingsTexts.getMaximumFilesLabel(), panel);
        fetchIntervalSpinner = new IntervalSpinner(fetchIntervalText, 1, 99);

        // A trailing label placed in the spinner's row at column 4.
        Label label = WindowSupport.createLabel(FileOpenSettingsTexts.getFilesAtOnceLabel(), panel);

        final Composite sortTagsAndBranchesPanel = WindowSupport.createComposite(panel);
        // The first choice is "Name" and the second is "Commit Time". Selecting the second means
        // the sort-refs-by-date flag is true.
        sortTagsAndBranchesGroup =
            SortGroup.create(
                "Sort Tags and Branches By",
                "Name",
                "Commit Time",
                false,
                sortTagsAndBranchesPanel);
        // Called after the group is built and before it is placed in the grid.
        sortTagsAndBranchesGroup.complete();

        useBackgroundCheck = new CheckBox(
            "Use background color for file table to indicate certain states", panel);

        final Composite fileNameMatchPanel = WindowSupport.createComposite(panel);
        //noinspection HardcodedText
        fileNameMatchCombo = FileNameCombo.create(
            "File Name Matches (*)",
            new FileNameMatcher(),
            fileNameMatchPanel);
        // Offers three items in the order FIRST, DEFAULT, LAST. fromSettings selects the stored
        // SearchPatternType among them.
        fileNameMatchCombo.addItem(SearchPatternType.FIRST);
        fileNameMatchCombo.addItem(SearchPatternType.DEFAULT);
        fileNameMatchCombo.addItem(SearchPatternType.LAST);
        fileNameMatchCombo.complete();

        // Null when the tray is unsupported or the platform excludes nesting. The asterisk in its
        // text points to the restart footnote.
        nestInTrayCheck =
            !TraySupport.isSupported() || Platform.excludesTrayNesting() ? null :
                new CheckBox("Nest in System Tray*", panel);
        restartNote = new RestartNote();
        // The "*" marker links the footnote to the options that need a restart.
        final Control footNote = restartNote.createControl("*", "*) these options require an application restart to be applied", panel);

        // Six column calls: content columns at 0, 2 and 4, gaps at 1 and 3, and a fill column at
        // 5. Full-width rows below start at column 0 with a span of 6.
        final GridLayoutHelper layoutHelper = GridLayoutHelper.create(panel);

        layoutHelper.addColumn();
        layoutHelper.addColumnGap();
        layoutHelper.addColumn();
        layoutHelper.addColumnGap();
        layoutHelper.addColumn();
        layoutHelper.addFillColumn();

        layoutHelper.add(openLastRepositoriesCheck, layoutHelper.addRow(), 0, 1, 6);

        // Only this gap is small. Every later section is separated by a regular row gap.
        layoutHelper.addSmallRowGap();
        layoutHelper.add(reminderCheck, layoutHelper.addRow(), 0, 1, 6);

        layoutHelper.addRowGap();
        // The row index is kept so the text field and its trailing label land in the same row.
        final int fetchTextRow = layoutHelper.addRow();
        layoutHelper.add(fetchIntervalText, fetchTextRow, 0);
        layoutHelper.add(label, fetchTextRow, 4, false, true, false, false);

        layoutHelper.addRowGap();
        layoutHelper.add(sortTagsAndBranchesPanel, layoutHelper.addRow(), 0, 1, 6);

        layoutHelper.addRowGap();
        layoutHelper.add(useBackgroundCheck, layoutHelper.addRow(), 0, 1, 6);

        layoutHelper.addRowGap();
        layoutHelper.add(fileNameMatchPanel, layoutHelper.addRow(), 0, 1, 6);

        // The tray row and its gap are added only when the checkbox exists. Otherwise the footnote
        // follows the file-name row directly.
        if (nestInTrayCheck != null)
        {
            layoutHelper.addRowGap();
            layoutHelper.add(nestInTrayCheck, layoutHelper.addRow(), 0, 1, 6);
        }

        layoutHelper.addRowGap();
        layoutHelper.add(footNote, layoutHelper.addRow(), 0, 1, 6);

        return panel;
    }

    @Override
    public void save(@NotNull final AccountFilter filter)
    {
        openLastRepositoriesCheck.addFilter(filter);
        reminderCheck.addFilter(filter);
        fetchIntervalSpinner.register(filter);
        sortTagsAndBranchesGroup.register(filter);
        useBackgroundCheck.addFilter(filter);
        fileNameMatchCombo.register(filter);
        if (nestInTrayCheck != null)
        {
            nestInTrayCheck.addFilter(filter);
        }
        restartNote.register(filter);
    }

    /**
     * The reminder checkbox reads GeneralPreferences.isEnabled. The sort group's second choice
     * reads GeneralSettings.isSatisfied, which is the sort-by-date flag.
     */
    public void fromSettings(final GeneralPreferences general, final RestartSettings localSettings,
                             final FileOpenSettings fileSettings,
                             final GeneralSettings uiSettings)
    {
        openLastRepositoriesCheck.setSelected(general.isReopenLastUsedRepositories());
        reminderCheck.setSelected(general.isEnabled());
        fetchIntervalSpinner.setValue(fileSettings.getMaximumFilesAtOnce());
        sortTagsAndBranchesGroup.setSecondSelected(uiSettings.isSatisfied());
        useBackgroundCheck.setSelected(uiSettings.isUseBackgroundColorInFileTable());
        // Selects the stored pattern type among the three items added in createControl.
        fileNameMatchCombo.setSelectedItem(uiSettings.getContext());
        // When the checkbox is absent, the stored tray flag is left unchanged here and in
        // toSettings.
        if (nestInTrayCheck != null)
        {
            nestInTrayCheck.setSelected(uiSettings.isNestInTrayForRegularStartup());
        }
        restartNote.load(localSettings);
    }

    /**
     * Writes each widget's state back through the setter that matches the getter used in
     * fromSettings, in the same order.
     */
    public void toSettings(final GeneralPreferences general, final RestartSettings localSettings,
                           final FileOpenSettings fileSettings,
                           final GeneralSettings uiSettings)
        throws InvalidFileException
    {
        general.setReopenLastUsedRepositories(openLastRepositoriesCheck.isSelected());
        general.setEnabled(reminderCheck.isSelected());
        fileSettings.setMaximumFilesAtOnce(fetchIntervalSpinner.getValue());
        uiSettings.setSortRefsByDate(sortTagsAndBranchesGroup.isSecondSelected());
        uiSettings.setUseBackgroundColorInFileTable(useBackgroundCheck.isSelected());
        // The cast holds because only SearchPatternType items were added to the combo.
        uiSettings.setFileSearchPatternType((SearchPatternType)fileNameMatchCombo.getSelectedItem());
        if (nestInTrayCheck != null)
        {
            uiSettings.setNestInTrayForRegularStartup(nestInTrayCheck.isSelected());
        }
        // The restart note saves its own state into the local settings last.
        restartNote.save(localSettings);
    }
}
