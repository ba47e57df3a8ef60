/*
 * Lets the user cast, change or withdraw a vote on a pull request and add a markdown comment. The
 * constructor takes the current vote. createControl shows four radio buttons in one group,
 * preselects the one matching that vote and names the vote in the withdraw label. onOk maps the
 * chosen button back to a CommentKind and captures the comment text. ReviewSubmitExecutor reads
 * both through the getters.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import com.miratra.sc.markdown.MarkdownPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ReviewPullRequestDialog extends AbstractDialog {
    public ReviewPullRequestDialog(CommentKind reviewState, DialogFactory layout, ActionContext context) {
        super(268437616, "Review Pull Request", "Select the outcome of your review and add an additional comment.", context);
        this.markdownEditor = new MarkdownPanel();
        if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // May be null, meaning no earlier vote.
            this.reviewState = reviewState;
            this.setTitle("Review Pull Request");
            this.setSize(layout.getSize("review.review", 450));
            this.setHeader("Review");
        }
    }

    @Override
    protected void onOk() {
        // Maps approve to APPROVED, reject to REJECTED and no score to NEUTRAL. Any other case,
        // which includes withdraw, gives null, and null is what ReviewSubmitExecutor passes to
        // addReview.
        if (this.approveButton.isSelected()) {
            this.reviewState = CommentKind.APPROVED;
        } else if (this.rejectButton.isSelected()) {
            this.reviewState = CommentKind.REJECTED;
        } else if (this.noScoreButton.isSelected()) {
            this.reviewState = CommentKind.NEUTRAL;
        } else {
            this.reviewState = null;
        }

        // The comment is stored even when empty.
        this.comment = this.markdownEditor.getText();
        super.onOk();
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WindowSupport.createComposite(parent);
            RadioGroup group = new RadioGroup();
            this.approveButton = new RadioButton("Approve (+1)", group, panel);
            this.rejectButton = new RadioButton("Reject (-1)", group, panel);
            this.noScoreButton = new RadioButton("No Score (+0)", group, panel);
            // The label names the current vote. For example, REJECTED gives "Withdraw vote (your
            // rejection)" and null gives "Withdraw vote (You haven't reviewed yet)".
            this.withdrawButton = new RadioButton("Withdraw vote (" + describeState(this.reviewState) + ")", group, panel);
            if (this.reviewState == CommentKind.APPROVED) {
                this.approveButton.select();
            } else if (this.reviewState == CommentKind.REJECTED) {
                this.rejectButton.select();
            } else {
                this.noScoreButton.select();
            }

            Control commentControl = this.markdownEditor.createControl(panel, "Comment");
            this.approveButton.addListener(this.listener);
            this.rejectButton.addListener(this.listener);
            this.noScoreButton.addListener(this.listener);
            this.withdrawButton.addListener(this.listener);
            // Edits to the comment go to the same listener as the buttons.
            this.markdownEditor.addChangeListener(this.listener);
            GridLayoutHelper layout = GridLayoutHelper.of(panel);
            layout.beginGrid();
            layout.addSpacing();
            layout.beginRow();
            layout.add(this.approveButton, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.rejectButton, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.noScoreButton, layout.labelColumn(), 0);
            layout.nextRow();
            layout.add(this.withdrawButton, layout.labelColumn(), 0);
            layout.spanRow();
            layout.add(commentControl, layout.wideColumn(200), 0, 1, 3);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    /**
     * Maps null, APPROVED, REJECTED and NEUTRAL to a phrase for the withdraw label. Any other kind
     * fails the checkArgument call.
     */
    private static String describeState(CommentKind kind) {
        if (kind == null) {
            if ("You haven't reviewed yet" == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return "You haven't reviewed yet";
            }
        } else if (kind == CommentKind.APPROVED) {
            if ("your approval" == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return "your approval";
            }
        } else if (kind == CommentKind.REJECTED) {
            if ("your rejection" == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return "your rejection";
            }
        } else {
            Preconditions.checkArgument(kind == CommentKind.NEUTRAL);
            if ("your no-score vote" == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return "your no-score vote";
            }
        }
    }

    /**
     * Returns the constructor's vote until onOk replaces it.
     */
    public CommentKind getReviewState() {
        return this.reviewState;
    }

    /**
     * Null until onOk has run.
     */
    public String getComment() {
        return this.comment;
    }

    private final MarkdownPanel markdownEditor;
    private CommentKind reviewState;
    private RadioButton approveButton;
    private RadioButton rejectButton;
    private RadioButton noScoreButton;
    private RadioButton withdrawButton;
    private String comment;
}
