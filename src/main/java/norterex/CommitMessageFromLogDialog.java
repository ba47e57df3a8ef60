/*
 * Dialog page that lets the user pick one commit from the log and passes that commit's message to
 * a CompletionHandler2 when OK is pressed. The constructor sets the labels, clears any preselected
 * commit and sizes the page; applyChooser validates the selection, and onOk delivers the message
 * before the base class finishes the close.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitMessageFromLogDialog extends AbstractLogChooserPage {
    private final CompletionHandler2 messageSink;

    public CommitMessageFromLogDialog(@NotNull BranchContext branch, @NotNull ChooserServices services, @NotNull CompletionHandler2 messageSink, @NotNull ActionContext context) {
        super(branch, CommitStrings.getSelectCommitLabel(), CommitStrings.getSelectCommitTooltip(), null, null, services, context);
        this.messageSink = messageSink;
        this.setTitle(CommitStrings.getSelectMessageTitle());
        this.setHeader(CommitStrings.getSelectLabel());
        this.getChooser().setSelectedId(null);
        this.setSize(services.getGuiContext().getSize("git.commit.selectFromLog", 640));
    }

    @Override
    protected void applyChooser(CommitLogPanel chooser) throws InvalidFileException {
        chooser.checkSelection("Select the commit whose message should be used.");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite composite) {
        Control control = this.createChooserControl(composite);
        // The account filter is applied only after the chooser control exists, and it allows every
        // account.
        this.applyFilter(AccountFilter.all());
        return control;
    }

    @Override
    protected void onOk() {
        String message = Preconditions.checkNotNull(this.getChooser().getSingleCommit()).getMessage();
        String checkedMessage = (String) Preconditions.checkNotNull(message);
        // Only one trailing newline is dropped: "Fix typo\n" becomes "Fix typo", while "Fix
        // typo\n\n" keeps one newline.
        if (checkedMessage.endsWith("\n")) {
            message = checkedMessage.substring(0, checkedMessage.length() - 1);
        }

        this.messageSink.complete(message);
        super.onOk();
    }
}
