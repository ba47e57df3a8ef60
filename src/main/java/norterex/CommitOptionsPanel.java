/*
 * Builds the Commit page of the options from seven checkboxes and copies their values to and from
 * CommitSettings. createControl must run before applyTo, loadFrom or saveTo, because it creates
 * every checkbox those methods use. The line length guide option is enabled only while the
 * configured font option is checked. CommitFontListener and an initial updateLineGuides call keep
 * the two in step.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public final class CommitOptionsPanel {
    private CheckBox addUntrackedFiles;
    private CheckBox removeMissingFiles;
    private CheckBox useConfiguredFont;
    private CheckBox showLineLengthGuides;
    private CheckBox preferStaged;
    private CheckBox removeWhitespace;
    private CheckBox showSignedOff;

    public String getTitle() {
        return "Commit";
    }

    public GridLayoutHelper createControl(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.addUntrackedFiles = new CheckBox("Add untracked files", composite);
            this.removeMissingFiles = new CheckBox("Remove missing files", composite);
            this.preferStaged = new CheckBox("Preselect 'Staged' if files are staged, even if a file without staged changes is selected", composite);
            // Creates the two font checkboxes, which the listener and updateLineGuides below need;
            // moving this call later would leave those fields null.
            GridLayoutHelper fontSection = this.createFontSection(composite);
            this.removeWhitespace = new CheckBox("Remove leading and trailing whitespace", composite);
            this.showSignedOff = new CheckBox("Show 'Signed-off-by' option", composite);
            this.useConfiguredFont.addListener(new CommitFontListener(this));
            this.updateLineGuides();
            GridLayoutHelper layout = new GridLayoutHelper(composite);
            layout.beginForm();
            layout.beginGroup();
            layout.beginRow();
            // The Suggest to label sits in column 0 of the first row, and the two suggestion boxes
            // sit in column 2 of consecutive rows. The remaining controls each start at column 0
            // of their own row.
            int row = layout.currentRow();
            layout.addControl(Translator.createLabel("Suggest to", composite), row, 0, false, true, false, true);
            layout.addControl(this.addUntrackedFiles, row, 2);
            layout.endRow();
            layout.addControl(this.removeMissingFiles, layout.currentRow(), 2);
            layout.endRow();
            layout.addControl(this.preferStaged, layout.currentRow(), 0, 1, 3);
            layout.endRow();
            layout.addControl(fontSection, layout.currentRow(), 0, 1, 3);
            layout.endRow();
            layout.addControl(this.removeWhitespace, layout.currentRow(), 0, 1, 3);
            layout.endRow();
            layout.addControl(this.showSignedOff, layout.currentRow(), 0, 1, 3);
            if (layout == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return layout;
            }
        }
    }

    /**
     * Registers the filter with all seven checkboxes; it must follow createControl.
     */
    public void applyTo(AccountFilter filter) {
        this.removeMissingFiles.addFilter(filter);
        this.addUntrackedFiles.addFilter(filter);
        this.preferStaged.addFilter(filter);
        this.useConfiguredFont.addFilter(filter);
        this.showLineLengthGuides.addFilter(filter);
        this.removeWhitespace.addFilter(filter);
        this.showSignedOff.addFilter(filter);
    }

    /**
     * Maps each setting to its checkbox: missing to removing missing files, untracked to adding
     * untracked files, monospace font to the configured font, message line limits to the line
     * guides, and trim message to whitespace removal.
     */
    public void loadFrom(CommitSettings settings) {
        this.removeMissingFiles.setSelected(settings.getMissing());
        this.addUntrackedFiles.setSelected(settings.getUntracked());
        this.preferStaged.setSelected(settings.getPreferStaged());
        this.useConfiguredFont.setSelected(settings.getMonospaceFont());
        this.showLineLengthGuides.setSelected(settings.getMessageLineLimits());
        this.showSignedOff.setSelected(settings.getShowSignOff());
        this.removeWhitespace.setSelected(settings.getTrimMessage());
    }

    /**
     * Writes each checkbox back to the setting loadFrom read it from, so a load followed by a save
     * leaves the values unchanged.
     */
    public void saveTo(CommitSettings settings) {
        settings.setMissing(this.removeMissingFiles.isSelected());
        settings.setUntracked(this.addUntrackedFiles.isSelected());
        settings.setPreferStaged(this.preferStaged.isSelected());
        settings.setMonospaceFont(this.useConfiguredFont.isSelected());
        settings.setMessageLineLimits(this.showLineLengthGuides.isSelected());
        settings.setShowSignOff(this.showSignedOff.isSelected());
        settings.setTrimMessage(this.removeWhitespace.isSelected());
    }

    /**
     * Creates the font checkbox and the guide checkbox, placing the guide box in column 1 on the
     * row after the font box, inside a sub-group that the outer layout adds as one control.
     */
    private GridLayoutHelper createFontSection(Composite composite) {
        this.useConfiguredFont = new CheckBox("Use font configured in User Interface > Built-in Text Editors", composite);
        this.showLineLengthGuides = new CheckBox("Show line length guides (only useful for monospaced-font)", composite);
        GridLayoutHelper layout = new GridLayoutHelper(composite);
        layout.beginSubGroup();
        layout.beginRow();
        layout.addControl(this.useConfiguredFont, layout.currentRow(), 0, 1, 2);
        layout.endRow();
        layout.addControl(this.showLineLengthGuides, layout.currentRow(), 1);
        return layout;
    }

    /**
     * For example, unchecking the font option disables the guides option, but saveTo still stores
     * whatever selection the guides option holds.
     */
    final void updateLineGuides() {
        this.showLineLengthGuides.setEnabled(this.useConfiguredFont.isSelected());
    }
}
