/*
 * Dialog that collects what a new pull request needs: a target branch, one text holding title and
 * description, and optional reviewers. createControl builds the widgets, fills the branch combo
 * sorted by BranchComparator2 and preselects a match. validate rejects a missing description, and
 * onOk copies the widget values into fields. The getters read those fields for
 * CreatePullRequestTask, so they rely on onOk having run; before that, getTargetBranch throws
 * IllegalStateException.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;

final class CreatePullRequestDialog extends AbstractDialog implements CommitValidator {
    /**
     * branches holds PullRequestKey candidates whose comments are RepositoryId values. repository
     * is the local ref, and sourceBranch is the id that keeps the preselection off the source
     * repository's own branches.
     */
    public CreatePullRequestDialog(Set branches, RefName repository, RepositoryId sourceBranch, DialogFactory images, ActionContext actionContext) {
        super(268437616, "Create a Pull Request", "Send pull request to another repository or branch.", actionContext);
        if (branches == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (sourceBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else if (images == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        } else {
            this.branches = branches;
            this.sourceBranch = sourceBranch;
            this.repository = repository;
            setTitle(PullRequestLabels.getCreateTitle());
            getOkButton().setText(PullRequestLabels.getCreateLabel());
            setSize(images.getSize("bitbucket.createPullRequest", 500));
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            Composite content = WindowSupport.createComposite(parent);
            // The label is the local branch's short name followed by a rightwards double arrow,
            // for example "feature ⇒".
            branchSelector = new BranchSelector(this, repository.getShortName() + " \u21d2", content);
            // The combo gets a sorted copy, but the loop below walks the unsorted set, so which
            // match is picked follows the set's iteration order. With no match, the loop selects
            // nothing.
            branchSelector.setItems(CollectionSorter.sort(branches, new BranchComparator2(this)));

            // preselect the first branch of another repository that matches the local branch
            for (PullRequestKey item : (Set<PullRequestKey>) branches)
                if (!ObjectUtil.equal(item.getComment(), sourceBranch) && item.getRef().equals(repository)) {
                    branchSelector.select(item);
                    break;
                }

            descriptionPanel = new MarkdownEditor("Title and Description", true, content);
            descriptionPanel.setPreferredSize(new Point(300, 75));
            getBinder().bind(descriptionPanel, this);
            reviewersPanel = new TextField("Reviewers (optional)", false, content);
            controlGroup.register(branchSelector.getControl());
            descriptionPanel.addFilter(controlGroup);
            // Rows: the branch combo; then the description label above the wide description
            // editor; then the reviewers field.
            GridLayoutHelper layout = GridLayoutHelper.of(content);
            layout.reset();
            layout.pad();
            layout.gap();
            layout.add(branchSelector.getControl(), layout.defaultColumn(), 0);
            layout.nextRow();
            layout.add(descriptionPanel.getLabel(), layout.defaultColumn(), 0, 1, 3, true, true, true, false);
            layout.endRow();
            layout.add(descriptionPanel.getControl(), layout.wideColumn(), 0, 1, 3);
            layout.endRow();
            layout.add(reviewersPanel, layout.defaultColumn(), 0);
            if (content == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return content;
            }
        }
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            if (event == descriptionPanel && descriptionPanel.getText() == null) {
                throw new InvalidFileException();
            }
        }
    }

    @Override
    protected void onOk() {
        // These fields are filled before super.onOk because CreatePullRequestTask reads them
        // through the getters. Reviewers come from Strings.split with the characters of ",; " as
        // separators.
        description = (String) Preconditions.checkNotNull(descriptionPanel.getText());
        reviewers = Strings.split(reviewersPanel.getText(), ",; ", false);
        targetBranch = (PullRequestKey) branchSelector.getSelectedItem();
        super.onOk();
    }

    @Override
    protected void initFocus() {
        descriptionPanel.focus();
    }

    public Pair getTitleAndDescription() {
        // The title is the first line, including its newline (char 10). "Fix login\nDetails" gives
        // divisor 10, title "Fix login" and body "Details" after trimming. If that line, or the
        // whole text when there is no newline, is over 255 characters, the text is cut at 252
        // instead. The title then gets 252 characters plus "..." (255 in all), and the body is
        // "..." plus all the rest, untrimmed.
        int lineEnd = description.indexOf(10);
        int divisor = description.length();
        if (lineEnd != -1) {
            divisor = lineEnd + 1;
        }

        String title;
        String body;
        if (divisor > 255) {
            title = description.substring(0, 252) + "...";
            body = "..." + description.substring(252, description.length());
            return new Pair(title, body);
        } else {
            title = description.substring(0, divisor);
            body = description.substring(divisor);
            return new Pair(title.trim(), body.trim());
        }
    }

    public PullRequestKey getTargetBranch() {
        PullRequestKey targetBranch = this.targetBranch;
        if (targetBranch == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return targetBranch;
        }
    }

    public List getReviewers() {
        // Returns an unmodifiable view of the list set in onOk; before OK it is the initial empty
        // list.
        List reviewers = Collections.unmodifiableList(this.reviewers);
        if (reviewers == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return reviewers;
        }
    }

    private final RefName repository;
    private final Set branches;
    private final RepositoryId sourceBranch;
    private BranchComboBox branchSelector;
    private MarkdownEditor descriptionPanel;
    private TextField reviewersPanel;
    private PullRequestKey targetBranch;
    private String description;
    private List reviewers = new ArrayList();
}
