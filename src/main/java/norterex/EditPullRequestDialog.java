/*
 * The dialog for editing a pull request's title and description and its assignees. createControl
 * fills the editors from the existing note versions and maps stored reviewer names to their first
 * alias. Validation runs through the binder as the fields change. onOk copies the title and the
 * parsed assignee list into fields, so EditPullRequestTask can read them through getTitle and
 * getWarnings after the widgets are gone.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditPullRequestDialog extends AbstractDialog implements CommitValidator {

    @NotNull
    private final NotePullRequest repository;

    @Nullable
    private final ReviewUserList remoteModel;

    /**
     * Filled in onOk with the list returned by parseAssignees. EditPullRequestTask passes it to
     * addAssignees.
     */
    @NotNull
    private final List warnings = new ArrayList();


    private MarkdownEditor titleEditor;

    private TextField assigneeEditor;

    /**
     * Stays null until onOk has run.
     */
    private String title;


    public EditPullRequestDialog(@NotNull final NotePullRequest repository,
                                 @Nullable final ReviewUserList remoteModel,
                                 @NotNull final DialogFactory gui,
                                 @NotNull final ActionContext context) {
        super(
                268437616,
                "Edit Pull Request",
                "Edit pull request description and assignee.",
                context);
        this.repository = repository;
        this.remoteModel = remoteModel;
        setTitle("Edit Pull Request");
        getOkButton().setText("Edit");
        // The size is looked up under the create-pull-request key with 500 as the fallback, so
        // both dialogs share one stored size.
        setSize(gui.getSize("review.createPullRequest", 500));
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull final Composite parent) {
        final Composite content = WindowSupport.createComposite(parent);

        if (repository.getPullRequests().size() > 1) {
            setMessage("There are multiple, diverged versions of the Pull Request. Check and correct description and warnings.", false);
        }

        titleEditor = new MarkdownEditor("Title and Description", true, content);
        titleEditor.setPreferredSize(new Point(300, 75));
        final List<NoteEntry> pullRequests = repository.getPullRequests();
        // A single version is shown as it is. Several versions are joined, each under a header
        // with its creator's name, e.g. "--- name1 ---\ntext1\n--- name2 ---\ntext2", with no
        // newline after the last one.
        if (pullRequests.size() == 1) {
            titleEditor.setText(pullRequests.iterator().next().getNote().getContent());
        } else {
            final StringBuilder combinedTitle = new StringBuilder();
            for (final Iterator<NoteEntry> i = pullRequests.iterator(); i.hasNext(); ) {
                final NoteEntry entry = i.next();
                // Throws if an entry carries no readable pull-request info.
                final NotePullRequestInfo info = NotePullRequestInfo.fromOrThrow(entry);
                combinedTitle.append("--- ").append(info.getCreated().getName()).append(" ---\n");
                combinedTitle.append(entry.getNote().getContent());
                if (i.hasNext()) {
                    combinedTitle.append("\n");
                }
            }

            titleEditor.setText(combinedTitle.toString());
        }

        assigneeEditor = CreatePullRequestDialog4.createAssigneesField(remoteModel, content);
        StringBuilder assigneeStr = new StringBuilder();
        for (final Iterator<String> i = repository.getReviews().iterator(); i.hasNext(); ) {
            String assignee = i.next();
            // Each stored reviewer is shown by its user's first alias when the user is known and
            // has aliases. Otherwise the raw stored name is used. Names are joined with ", ",
            // which the assignee parser reads back.
            final ReviewUser user = remoteModel != null ? remoteModel.findUser(assignee) : null;
            if (user != null && user.getAliases().size() > 0) {
                assignee = (String) user.getAliases().get(0);
            }
            assigneeStr.append(assignee);
            if (i.hasNext()) {
                assigneeStr.append(", ");
            }
        }
        assigneeEditor.setText(assigneeStr.toString());

        // Both fields are bound with this dialog as validator, so validate is called for each of
        // them.
        getBinder().bind(titleEditor, this);
        getBinder().bind(assigneeEditor, this);
        titleEditor.addListener(listener);
        assigneeEditor.addListener(listener);

        final GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.useDefaultMargins();
        layout.useDefaultSpacing();
        layout.initColumns();
        layout.placeSpanned(titleEditor.getLabel(), layout.addGrowingColumn(), 0, 1, 3, true, true, true, false);
        layout.nextRow();
        layout.placeSpannedDefault(titleEditor.getControl(), layout.addColumn(), 0, 1, 3);
        layout.nextRow();
        layout.placeField(assigneeEditor, layout.addGrowingColumn(), 0);

        return content;
    }

    @Override
    public void validate(@NotNull final CommandEvent component) throws InvalidFileException {
        // The title only fails when the editor returns null. An empty text passes.
        if (component == titleEditor) {
            if (titleEditor.getText() == null) {
                throw new InvalidFileException();
            }
        } else if (component == assigneeEditor) {
            // The parsed result is discarded here. Any InvalidFileException it throws marks the
            // field as invalid.
            CreatePullRequestDialog4.parseAssignees(assigneeEditor.getText(), remoteModel);
        }
    }

    @Override
    protected void onOk() {
        // Both values are copied before super.onOk, because the widgets may be disposed after it.
        title = Preconditions.notNull(titleEditor.getText());
        try {
            warnings.addAll(CreatePullRequestDialog4.parseAssignees(assigneeEditor.getText(), remoteModel));
        } catch (InvalidFileException e) {
            // A parse failure is rethrown as ConfigurationException, so super.onOk is not reached.
            throw new ConfigurationException(e);
        }
        super.onOk();
    }

    @Override
    protected void initFocus() {
        titleEditor.focus();
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public List getWarnings() {
        // Callers get a read-only view that still reflects the underlying list.
        return Collections.unmodifiableList(warnings);
    }
}
