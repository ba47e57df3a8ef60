/*
 * Shows a dialog for editing a comma-separated list of pull request assignees, plus a markdown
 * comment. createControl fills the assignee field from the initial usernames. It binds the field
 * so that validate re-parses its text through CreatePullRequestDialog4.parseAssignees. onOk parses
 * the text once more, appends the result to the assignee list and captures the comment text;
 * getAssignees and getComment then return them. createControl has to run before validate or onOk,
 * because both read the field it creates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;
import com.miratra.sc.markdown.MarkdownPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class AssigneeSelectionDialog extends AbstractDialog implements CommitValidator {
    public AssigneeSelectionDialog(String title, String message, List usernames, ReviewUserList users, DialogFactory layout, ActionContext context) {
        super(268437616, message, "Enter the user(s) to which the Pull Request should be assigned to.", context);
        this.assignees = new ArrayList();
        this.markdownEditor = new MarkdownPanel();
        // The users argument (index 3) is not checked here, so it may be null; createControl then
        // shows every username unchanged.
        if (title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (usernames == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.usernames = usernames;
            this.users = users;
            this.setTitle(title);
            this.setSize(layout.getSize("review.changeState", 450));
            this.setHeader(title);
        }
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Only events from the assignee field are parsed. The parsed list is thrown away, so
            // the call matters only for the InvalidFileException it may throw.
            if (event == this.assigneeField) {
                CreatePullRequestDialog4.parseAssignees(this.assigneeField.getText(), this.users);
            }

        }
    }

    @Override
    protected void onOk() {
        try {
            // The text is parsed again here because validate keeps no result. The result is
            // appended to the assignee list.
            List parsed = CreatePullRequestDialog4.parseAssignees(this.assigneeField.getText(), this.users);
            this.assignees.addAll(parsed);
            this.comment = this.markdownEditor.getText();
        } catch (InvalidFileException e) {
            // A parse failure becomes an unchecked ConfigurationException. That skips both the
            // comment capture and super.onOk.
            throw new ConfigurationException(e);
        }

        super.onOk();
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WindowSupport.createComposite(parent);
            this.assigneeField = CreatePullRequestDialog4.createAssigneesField(this.users, panel);
            StringBuilder builder = new StringBuilder();
            Iterator iterator = this.usernames.iterator();

            while(iterator.hasNext()) {
                String username = (String)iterator.next();
                // With no user list, or an unknown name, the username is shown exactly as given.
                ReviewUser user = this.users != null ? this.users.findUser(username) : null;
                // A known user with aliases is shown by the first alias. For example, username
                // "u1" with aliases ["Alpha", "Beta"] is written as "Alpha".
                if (user != null && user.getAliases().size() > 0) {
                    username = (String)user.getAliases().get(0);
                }

                builder.append(username);
                // The separator goes only between names, so ["a", "b"] gives "a, b" and an empty
                // list gives an empty field.
                if (iterator.hasNext()) {
                    builder.append(", ");
                }
            }

            this.assigneeField.setText(builder.toString());
            // The dialog is passed to the binder as the CommitValidator for the assignee field.
            // Its validate method checks for that field.
            this.getBinder().bind(this.assigneeField, this);
            Control commentControl = this.markdownEditor.createControl(panel, "Comment");
            this.markdownEditor.attachLayout(this.getBinder(), this);
            this.assigneeField.addListener(this.listener);
            this.markdownEditor.addChangeListener(this.controlGroup);
            GridLayoutHelper layout = GridLayoutHelper.of(panel);
            layout.beginGrid();
            layout.addSpacing();
            layout.beginRow();
            layout.add(this.assigneeField, layout.labelColumn(), 0);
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
     * Returns a read-only view of the assignee list. It stays empty until onOk succeeds, and later
     * additions show through the view.
     */
    public List getAssignees() {
        List result = Collections.unmodifiableList(this.assignees);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Null until onOk has run.
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Initial names shown in the field; read only by createControl.
     */
    private final List usernames;
    private final ReviewUserList users;
    /**
     * Filled only by onOk.
     */
    private final List assignees;
    private final MarkdownPanel markdownEditor;
    private TextField assigneeField;
    private String comment;
}
