/*
 * Builds the pull settings controls of a Git configuration dialog, fills them from a GitConfig and
 * writes them back. createControls must run first, because it creates every widget that
 * applyToDialog, load and save use. The pureGit flag, fixed at construction, decides whether the
 * merge controls are enabled and whether load and save deal with the default merge type. That
 * choice is made with two radio buttons in one RadioGroup plus a check box, mapped onto three
 * PullMode values. The four remaining check boxes each mirror one boolean of the config.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import org.eclipse.swt.widgets.Composite;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class BranchSettingsPage {

    /**
     * When true, both radios and the commit check are created disabled, load always selects the
     * rebase radio, and save leaves the default merge type unchanged.
     */
    private final boolean pureGit;
    /**
     * Radio for merging fetched changes; it shares a RadioGroup with branchCombo, so at most one
     * of the two is selected.
     */
    private RadioButton mergeCombo;
    /**
     * Check box for committing the merge; it only counts on save while the merge radio is selected
     * and the box is enabled.
     */
    private CheckBox mergeCheck;
    /**
     * Radio for rebasing fetched changes, the alternative to mergeCombo.
     */
    private RadioButton branchCombo;
    /**
     * Check box for pruning during fetch.
     */
    private CheckBox pushCheck;
    /**
     * Check box for always fetching submodules.
     */
    private CheckBox trackCheck;
    /**
     * Check box for updating submodules.
     */
    private CheckBox pullCheck;
    /**
     * Check box for initializing new submodules; it is linked to pullCheck in createControls.
     */
    private CheckBox rebaseCheck;

    public BranchSettingsPage(boolean pureGit) {
        super();
        this.pureGit = pureGit;
    }

    public String getTitle() {
        return PullMessages.pullTitle();
    }

    public void createControls(Composite parent) {
        Composite composite = WindowSupport.createComposite(parent);
        Composite pullComposite = WindowSupport.createComposite(composite);
        RadioGroup radioGroup = new RadioGroup();
        LabelFactory labelFactory = new LabelFactory();
        this.mergeCombo = new RadioButton(PullMessages.mergeFetchedLabel(), radioGroup, labelFactory, pullComposite);
        this.mergeCombo.setEnabled(!this.pureGit);
        if (this.pureGit) {
            // The explanatory text is set only in the pureGit case, where the merge controls above
            // and below are disabled.
            labelFactory.setText("Merge is only available for pure Git but not for Git-SVN repositories.");
        }
        this.branchCombo = new RadioButton(PullMessages.rebaseFetchedLabel(), radioGroup, pullComposite);
        this.branchCombo.setEnabled(!this.pureGit);
        this.mergeCheck = new CheckBox(PullMessages.commitMergedLabel(), pullComposite);
        this.mergeCheck.setEnabled(!this.pureGit);
        this.pushCheck = new CheckBox(PullMessages.pruneLabel(), composite);
        this.trackCheck = new CheckBox(PullMessages.alwaysFetchOption(), composite);
        this.pullCheck = new CheckBox(PullMessages.updateSubmodulesLabel(), composite);
        this.rebaseCheck = new CheckBox(PullMessages.initNewSubmodulesLabel(), composite);
        // The commit check is tied to the merge radio only when the merge controls are usable.
        if (!this.pureGit) {
            DependencyLinks.link(this.mergeCombo, new DependencyLink[]{DependencyLinks.of(this.mergeCheck)});
        }
        // The submodule pair is linked; load and save consult their enabled state, so a disabled
        // check never overwrites the config value.
        DependencyLinks.link(this.pullCheck, new DependencyLink[]{DependencyLinks.of(this.rebaseCheck)});
        GridLayoutHelper pullLayout = GridLayoutHelper.create(pullComposite);
        pullLayout.topMargin();
        pullLayout.sideMargin();
        pullLayout.bottomMargin();
        pullLayout.rowGap();
        pullLayout.newRow();
        pullLayout.spacer();
        pullLayout.newRow();
        pullLayout.spacer();
        pullLayout.newRow();
        pullLayout.add(WindowSupport.createLabel(Translator.translate("For new branches configure to"), pullComposite), 0, 0, false, true, false, true);
        pullLayout.add(this.mergeCombo, 0, 2, 1, 2);
        pullLayout.add(this.mergeCheck, 2, 3);
        pullLayout.add(this.branchCombo, 4, 2, 1, 2);
        GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.bottomMargin();
        layout.rowGap();
        layout.columnGap();
        layout.padding();
        layout.newRow();
        layout.padding();
        layout.newRow();
        layout.spacer();
        layout.newRow();
        layout.spacer();
        layout.newRow();
        layout.add(pullComposite, 0, 0, 1, 2);
        layout.add(this.pushCheck, 2, 0, 1, 2);
        layout.add(this.trackCheck, 4, 0, 1, 2);
        layout.add(this.pullCheck, 6, 0, 1, 2);
        layout.add(this.rebaseCheck, 8, 1);
    }

    public void applyToDialog(AccountFilter filter) {
        this.mergeCombo.addFilter(filter);
        this.branchCombo.addFilter(filter);
        this.mergeCheck.addFilter(filter);
        this.pushCheck.addFilter(filter);
        this.trackCheck.addFilter(filter);
        this.pullCheck.addFilter(filter);
        this.rebaseCheck.addFilter(filter);
    }

    public void load(GitConfig config) {
        // Both ref arguments are null; a null result is handled by the else branch below as "no
        // merge type configured".
        PullMode mergeType = config.resolveMergeType((RefName) null, (RefName) null);
        if (!this.pureGit && mergeType != null && mergeType != PullMode.rebase) {
            if (mergeType == PullMode.mergeCommit) {
                this.mergeCombo.select();
                this.mergeCheck.setSelected(true);
            } else {
                if (mergeType != PullMode.merge) {
                    // A PullMode other than merge, mergeCommit or rebase has no control to show
                    // it, so loading stops here.
                    throw new ConfigurationException();
                }
                this.mergeCombo.select();
                this.mergeCheck.setSelected(false);
            }
        } else {
            // Reached for pureGit, for rebase and for a null type; with null the commit check is
            // also preselected, so saving after switching to the merge radio yields mergeCommit.
            this.branchCombo.select();
            if (mergeType == null) {
                this.mergeCheck.setSelected(true);
            }
        }
        this.pushCheck.setSelected(config.isPruneDuringFetch());
        this.trackCheck.setSelected(config.isFetchAlwaysSubmodules());
        // A disabled check is shown unselected whatever the config holds.
        this.pullCheck.setSelected(this.pullCheck.isEnabled() && config.isUpdateSubmodules());
        this.rebaseCheck.setSelected(this.rebaseCheck.isEnabled() && config.isInitializeNewSubmodules());
    }

    public void save(GitConfig config) {
        // Mapping: merge radio with enabled, selected commit check gives mergeCommit; merge radio
        // otherwise gives merge; rebase radio gives rebase.
        if (!this.pureGit) {
            if (this.mergeCombo.isSelected()) {
                if (this.mergeCheck.isEnabled() && this.mergeCheck.isSelected()) {
                    config.setDefaultMergeType(PullMode.mergeCommit);
                } else {
                    config.setDefaultMergeType(PullMode.merge);
                }
            } else {
                if (!this.branchCombo.isSelected()) {
                    // Neither radio selected stops the save before any value, including the fetch
                    // options below, is written.
                    throw new ConfigurationException();
                }
                config.setDefaultMergeType(PullMode.rebase);
            }
        }
        config.setPruneDuringFetch(this.pushCheck.isSelected());
        config.setFetchAlwaysSubmodules(this.trackCheck.isSelected());
        // For a disabled check the config's current value is written back unchanged.
        config.setInitializeNewSubmodules(this.rebaseCheck.isEnabled() ? this.rebaseCheck.isSelected() : config.isInitializeNewSubmodules());
        config.setUpdateSubmodules(this.pullCheck.isEnabled() ? this.pullCheck.isSelected() : config.isUpdateSubmodules());
    }
}
