/*
 * Asks how to integrate a pull request: a merge commit, a squash commit or a rebase, plus whether
 * to delete a branch, whether to push, and the commit message. createControl sets defaults from
 * the preset target, the rebase preference and stored ActionCallback flags. It uses
 * RebaseStateListener to keep the message panel disabled while rebase is selected. saveState
 * copies every choice into fields and writes the stored defaults back. The getters read only those
 * copies, so they hold values only after saveState.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class IntegratePullRequestDialog extends AbstractDialog {
    public IntegratePullRequestDialog(NotePullRequest pullRequest, NodeHolder messageHolder, boolean pushAllowed, String presetTarget, boolean preferRebase, CommitMessagePanelServices commitSettings, ActionCallback settings, DialogFactory layout, ActionContext context, BranchContext branchContext) {
        // The title uses the repository's abbreviation, and the description comes from
        // buildDescription.
        super(268437616, "Integrate pull request " + pullRequest.getRepository().getAbbreviated(), buildDescription(pullRequest), DvcsIcons.getFeatureFinishIcon(), context);
        if (pullRequest == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (commitSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else if (branchContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else {
            this.pullRequest = pullRequest;
            this.messageHolder = messageHolder;
            this.pushAllowed = pushAllowed;
            this.preferRebase = preferRebase;
            this.presetTarget = presetTarget;
            this.settings = settings;
            // The message panel is built here, before createControl, because createControl,
            // updateRebaseState, initFocus and saveState all use it.
            this.commitMessagePanel = CommitActionFactory.createWithFlag("Commit Message", branchContext, commitSettings, context, false);
            this.setSize(layout.getSize("review.pullRequest.integrate", 550, 380));
            this.setTitle(PullRequestActions.integratePullRequest());
            this.setHeader("Integrate");
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WindowSupport.createComposite(parent);
            RadioGroup group = new RadioGroup();
            RadioButton mergeButton = new RadioButton("Create merge commit", group, panel);
            this.squashCheckbox = new RadioButton("Create simple commit (squash)", group, panel);
            LabelFactory rebaseLabel = new LabelFactory();
            // The rebase button carries a label factory; a preset target is shown in that label.
            this.rebaseCheckbox = new RadioButton("Rebase onto '" + this.pullRequest.getSource().getBranchName() + "'", group, rebaseLabel, panel);
            if (this.presetTarget != null) {
                rebaseLabel.setText(this.presetTarget);
            }

            Control messageControl = this.commitMessagePanel.createPanel(this.getBinder(), panel);
            // Uses the held message when there is one, or else a generated one (see
            // buildDefaultMessage).
            this.commitMessagePanel.setText(this.buildDefaultMessage());
            this.deleteSourceCheckbox = new CheckBox("Delete source branch '" + this.pullRequest.getTarget().getBranchName() + "'", panel);
            this.pushCheckbox = new CheckBox("Push pull request and remote branch deletion", panel);
            // A preset target turns off the choice to rebase.
            this.rebaseCheckbox.setEnabled(this.presetTarget == null);
            this.pushCheckbox.setEnabled(this.pushAllowed);
            // Picks the first choice that applies: rebase if it is enabled and preferred, else
            // squash if the stored squash flag is true (default false), else merge. For example,
            // with a preset target, preferRebase true and squash stored as true, squash is
            // selected.
            if (this.rebaseCheckbox.isEnabled() && this.preferRebase) {
                this.rebaseCheckbox.select();
            } else if (this.settings.getBoolean("review.pullRequest.integrate.squash", false)) {
                this.squashCheckbox.select();
            } else {
                mergeButton.select();
            }

            // Both check boxes default to checked when nothing has been stored.
            this.deleteSourceCheckbox.setSelected(this.settings.getBoolean("review.pullRequest.integrate.deleteBranch", true));
            this.pushCheckbox.setSelected(this.settings.getBoolean("review.pullRequest.integrate.fetchPush", true));
            // This runs after the default choice, so the message panel starts enabled or disabled
            // to match it.
            this.updateRebaseState();
            // With rebase disabled, the selection cannot move to rebase, so the panel stays
            // enabled and no listener is needed.
            if (this.rebaseCheckbox.isEnabled()) {
                group.addListener(new RebaseStateListener(this));
            }

            // Every control reports changes to the inherited listener.
            mergeButton.addListener(this.listener);
            this.squashCheckbox.addListener(this.listener);
            this.rebaseCheckbox.addListener(this.listener);
            this.commitMessagePanel.addListener(this.listener);
            this.deleteSourceCheckbox.addListener(this.listener);
            this.pushCheckbox.addListener(this.listener);
            // One control per row, in the order merge, squash, rebase, message, delete, push.
            GridLayoutHelper layout = GridLayoutHelper.of(panel);
            layout.beginRow();
            layout.add(mergeButton, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.squashCheckbox, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.rebaseCheckbox, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(messageControl, layout.fieldColumn(), 0);
            layout.nextRow();
            layout.add(this.deleteSourceCheckbox, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.pushCheckbox, layout.labelColumn(), 0);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    protected void saveState() {
        // The getters read these snapshots, not the widgets.
        this.savedMessage = this.commitMessagePanel.getText();
        this.squashSelected = this.squashCheckbox.isSelected();
        this.rebaseSelected = this.rebaseCheckbox.isSelected();
        this.deleteSourceSelected = this.deleteSourceCheckbox.isSelected();
        this.pushSelected = this.pushCheckbox.isSelected();

        // The squash default is stored only when rebase is not selected, so choosing rebase keeps
        // the earlier preference. For example, if true was stored and the user picks rebase, it
        // stays true; if the user picks merge, false is stored.
        if (!this.rebaseSelected) {
            this.settings.setBoolean("review.pullRequest.integrate.squash", this.squashSelected);
        }

        this.settings.setBoolean("review.pullRequest.integrate.deleteBranch", this.deleteSourceSelected);
        this.settings.setBoolean("review.pullRequest.integrate.fetchPush", this.pushSelected);
        super.saveState();
    }

    @Override
    protected void initFocus() {
        // With rebase selected the dialog's first control gets the focus; otherwise the message
        // field, so it can be reviewed first.
        if (this.rebaseCheckbox.isSelected()) {
            super.initFocus();
        } else {
            this.commitMessagePanel.focus();
        }

    }

    /**
     * Throws IllegalStateException when no message has been saved, for example before saveState
     * has run.
     */
    public String getMessage() {
        String message = this.savedMessage;
        if (message == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return message;
        }
    }

    public boolean isRebaseSelected() {
        return this.rebaseSelected;
    }

    public boolean isSquashSelected() {
        return this.squashSelected;
    }

    public boolean isDeleteSourceSelected() {
        return this.deleteSourceSelected;
    }

    public boolean isPushSelected() {
        return this.pushSelected;
    }

    /**
     * Prefers the value in messageHolder. If that is null, it builds "Integrate pull request
     * <abbr>: <summary>" from the repository abbreviation and a summary of the pull request note.
     */
    private String buildDefaultMessage() {
        String message = (String)this.messageHolder.get();
        if (message != null) {
            return message;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Integrate pull request ");
            builder.append(this.pullRequest.getRepository().getAbbreviated()).append(": ");
            builder.append(CommentUtils.summarize(this.pullRequest.getPullRequest().getNote().getContent()));
            return builder.toString();
        }
    }

    /**
     * Called once at setup and then by RebaseStateListener on every selection change in the group.
     */
    final void updateRebaseState() {
        this.commitMessagePanel.setEnabled(!this.rebaseCheckbox.isSelected());
    }

    /**
     * With target branch "feature" and source branch "main", this gives "Select how to integrate
     * 'feature' into 'main'.".
     */
    private static String buildDescription(NotePullRequest pullRequest) {
        if (pullRequest == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Select how to integrate '");
            builder.append(pullRequest.getTarget().getBranchName()).append("' into '");
            builder.append(pullRequest.getSource().getBranchName()).append("'.");
            return builder.toString();
        }
    }

    private final NotePullRequest pullRequest;
    private final NodeHolder messageHolder;
    private final boolean pushAllowed;
    private final boolean preferRebase;
    private final CommitMessagePanel2 commitMessagePanel;
    /**
     * When non-null, this is shown beside the rebase choice, which is then disabled.
     */
    private final String presetTarget;
    /**
     * Stores the squash, deleteBranch and fetchPush defaults between uses.
     */
    private final ActionCallback settings;
    private RadioButton squashCheckbox;
    private RadioButton rebaseCheckbox;
    private CheckBox deleteSourceCheckbox;
    private CheckBox pushCheckbox;
    private boolean rebaseSelected;
    private boolean squashSelected;
    private String savedMessage;
    private boolean deleteSourceSelected;
    private boolean pushSelected;
}
