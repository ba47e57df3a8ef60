/*
 * Lets the user pick the pull request's target from a set of candidate branches and write a
 * markdown title and description. createControl builds the branch combo and preselects a candidate
 * whose ref matches the target, or the source branch when no target is given. It also binds the
 * description editor to validate, which rejects null text. onOk copies the description and the
 * selected branch into fields, and splitDescription and getSelectedBranch read them afterwards, so
 * both need onOk to have run first.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for picking a target branch and entering a title plus description; saveInputs captures
 * both for later reading.
 */
final class GitHubCreatePullRequestDialog extends AbstractDialog implements CommitValidator {
    private final RefName sourceBranch;
    private final Set branches;
    private final RefName targetBranch;
    private final GitHubRepositoryId repository;
    private BranchComboBox branchCombo;
    private MarkdownEditor descriptionPanel;
    private PullRequestKey selectedBranch;
    private String description;

    public GitHubCreatePullRequestDialog(@NotNull Set branches, @NotNull RefName sourceBranch, RefName targetBranch, @NotNull GitHubRepositoryId repository, @NotNull DialogFactory constants, @NotNull ActionContext context) {
        super(268437616, "Create a Pull Request", "Send pull request to another repository or branch.", context);
        this.branches = branches;
        this.targetBranch = targetBranch;
        this.repository = repository;
        this.sourceBranch = sourceBranch;
        this.setTitle(PullRequestLabels.getCreateTitle());
        this.getOkButton().setText(PullRequestLabels.getCreateLabel());
        this.setSize(constants.getSize("gitHub.createPullRequest", 500));
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = WindowSupport.createComposite(parent);
        // The combo's label is the source branch's short name followed by a double arrow, such as
        // main ⇒.
        this.branchCombo = new PullRequestBranchCombo(this, this.sourceBranch.getShortName() + " \u21d2", panel);
        // Candidates are sorted with PullRequestBranchComparator for display; the preselection
        // below iterates the branches set in its own order.
        this.branchCombo.setItems(CollectionSorter.sorted(this.branches, new PullRequestBranchComparator(this)));
        // Without an explicit target the source branch name is looked for among the candidates.
        RefName target = this.targetBranch != null ? this.targetBranch : this.sourceBranch;
        // Prefer the matching branch of another repository, fall back to any matching branch.
        Iterator iterator = this.branches.iterator();
        // Tells the second pass whether the first one already selected a branch.
        boolean found = false;
        while (iterator.hasNext()) {
            PullRequestKey next = (PullRequestKey)iterator.next();
            // First pass skips entries of this same repository, so a same-named branch in another
            // repository wins.
            if (ObjectUtil.equal(next.getComment(), this.repository) || !next.getRef().equals(target)) continue;
            this.branchCombo.select(next);
            found = true;
            break;
        }
        // Second pass accepts a same-named branch from any repository; if none matches, nothing is
        // preselected.
        if (!found) {
            Iterator candidates = this.branches.iterator();
            while (candidates.hasNext()) {
                PullRequestKey candidate = (PullRequestKey)candidates.next();
                if (!candidate.getRef().equals(target)) continue;
                this.branchCombo.select(candidate);
                break;
            }
        }
        // One text holds both title and body, which splitDescription separates later.
        this.descriptionPanel = new MarkdownEditor("Title and Description", true, panel);
        this.descriptionPanel.setPreferredSize(new Point(300, 75));
        // Binds the description panel with this dialog as validator, so validate receives its
        // events.
        this.getBinder().bind(this.descriptionPanel, this);
        this.branchCombo.addListener(this.listener);
        this.descriptionPanel.addListener(this.listener);
        GridLayoutHelper grid = GridLayoutHelper.of(panel);
        grid.start();
        grid.startRow();
        grid.columns();
        // Row one holds only the branch combo; the description label and editor follow in a new
        // section below.
        grid.add(this.branchCombo.getControl(), grid.labelPosition(), 0);
        grid.endRow();
        grid.add(this.descriptionPanel.getLabel(), grid.labelPosition(), 0, 1, 3, true, true, true, false);
        grid.newSection();
        grid.add(this.descriptionPanel.getControl(), grid.fieldPosition(), 0, 1, 3);
        return panel;
    }

    @Override
    public void validate(@NotNull CommandEvent event) throws InvalidFileException {
        // Only the description panel is checked, and only a null text is rejected; other events
        // always pass.
        if (event != this.descriptionPanel || this.descriptionPanel.getText() != null) return;
        throw new InvalidFileException();
    }

    @Override
    protected void onOk() {
        // Fails fast if the editor yields null text, which validate should already have prevented.
        this.description = (String)Preconditions.checkNotNull((Object)this.descriptionPanel.getText());
        this.selectedBranch = (PullRequestKey)this.branchCombo.getSelectedItem();
        super.onOk();
    }

    @Override
    protected void initFocus() {
        // Focus starts in the description editor rather than in the branch combo.
        this.descriptionPanel.focus();
    }

    // Splits the text into a title (first line, at most 255 characters) and the remaining body.
    public Pair splitDescription() {
        // Only the first newline counts; the title includes it, so with "Fix\nbody" length becomes
        // 4 before trimming.
        int index = this.description.indexOf(10);
        int length = this.description.length();
        if (index != -1) {
            // For "Fix bug\n\nDetails", index is 7 and length 8, so the title "Fix bug\n" trims to
            // "Fix bug" and the body "\nDetails" to "Details".
            length = index + 1;
        }
        // An overlong first line is cut to 252 characters plus "..." (255 total), and the body
        // restarts with "..." at the cut, untrimmed.
        if (length > 255) {
            // The check counts the newline too: a first line of 255 characters plus its newline
            // gives length 256 and is cut, and the cut is always at 252, wherever the newline
            // lies.
            String value = this.description.substring(0, 252) + "...";
            String remaining = "..." + this.description.substring(252, this.description.length());
            return new Pair(value, remaining);
        }
        // With no newline, the whole text is the title and the body is empty.
        String value = this.description.substring(0, length);
        String remaining = this.description.substring(length);
        return new Pair(value.trim(), remaining.trim());
    }

    /**
     * Valid only after saveInputs has run.
     */
    @NotNull
    public PullRequestKey getSelectedBranch() {
        return this.selectedBranch;
    }
}
