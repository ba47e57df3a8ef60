/*
 * A confirmation dialog for deleting a pull request, with one checkbox that decides whether the
 * attached comments are removed too. The checkbox is created in createControl and read in onOk.
 * DeletePullRequestStep then reads the stored answer through getDeleteComments after the dialog
 * has closed.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class DeletePullRequestDialog extends AbstractDialog {

    private CheckBox commentsCheckbox;

    /**
     * Copied from the checkbox in onOk, so the answer can still be read after the widgets are
     * disposed.
     */
    private boolean deleteComments;

    public DeletePullRequestDialog(
            @NotNull final ActionContext context) {
        // The numeric first argument is passed through to AbstractDialog as is. The other
        // arguments set the heading, prompt text, icon and owning context.
        super(
                268437616,
                "Delete Pull Request",
                "Select whether to delete attached comments.",
                Clock.getIcon(),
                context);
        setTitle(PullRequestActions.deletePullRequest());
        getOkButton().setText("Delete");
    }

    @Override
    protected void createButtons(@NotNull final LayoutBuilder builder) {
        builder.addButton(getOkButton(), Icons.PRIMARY);
        builder.addButton(getCancelButton(), Icons.CANCEL);
    }

    @NotNull
    @Override
    protected Control createControl( @NotNull final Composite parent ) {
        final Composite content = WindowSupport.createComposite(parent);

        commentsCheckbox = new CheckBox("Delete Pull Request Comments", content);
        // Deleting comments is the default, so confirming without touching the box also removes
        // them.
        commentsCheckbox.setSelected(true);

        final GridLayoutHelper cloHelper = GridLayoutHelper.create(content);
        cloHelper.initColumns();
        cloHelper.addGrowingColumn();
        // The checkbox sits in the only column, which grows, so it fills the dialog width.
        cloHelper.place(commentsCheckbox.getControl(), 0, 0, true, true, true, false);

        return content;
    }

    @Override
    protected void onOk() {
        // Must run before super.onOk, which may close the dialog and dispose the checkbox.
        deleteComments = commentsCheckbox.isSelected();
        super.onOk();
    }

    /**
     * Returns false until onOk has run, because the field is only filled there.
     */
    public boolean getDeleteComments() {
        return deleteComments;
    }
}
