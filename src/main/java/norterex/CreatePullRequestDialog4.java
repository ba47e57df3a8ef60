/*
 * Dialog that asks for the target branch, message and assignees of a pull request from the current
 * branch. The constructor keeps a private copy of the candidate branches without the current one.
 * createControl builds and lays out the three fields and binds each of them to this dialog as
 * validator, and validate then checks whichever field sent the event. onOk copies the entered
 * values into fields, and the getters for message and target branch throw until that has happened.
 * parseAssignees is shared by validation and onOk, so both accept the same text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.WindowSupport;

final class CreatePullRequestDialog4
extends AbstractDialog
implements CommitValidator {
    private final RefName currentBranch;
    private final GitFlowConfig preselectedPullRequest;
    private final Set candidateBranches;
    private final PullRequestIndex pullRequestManager;
    private final ReviewUserList userManager;
    private final List assignees;
    private BranchComboBox targetBranchField;
    private MarkdownEditor messageField;
    private TextField assigneesField;
    private RefName targetBranch;
    private String message;

    public static List parseAssignees(/*@NotNull*/ String text, /*@Nullable*/ ReviewUserList users) throws InvalidFileException {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String token : (List<String>) Strings.split(text, ";, ", false)) {
            String user = Strings.normalize(token);
            if (user == null) continue;
            if (users != null) {
                ReviewUser reviewUser = users.findUser(user);
                if (reviewUser == null) {
                    throw new InvalidFileException("Unknown user '" + user + "'.");
                }
                String email = reviewUser.getEmail();
                if (list.contains(email)) {
                    throw new InvalidFileException("User '" + user + "' occurs multiple times.");
                }
                list.add(email);
                continue;
            }
            if (!user.contains("@")) {
                throw new InvalidFileException("'" + user + "' is no valid email address.");
            }
            if (list.contains(user)) {
                throw new InvalidFileException("User '" + user + "' occurs multiple times.");
            }
            list.add(user);
        }
        return list;
    }

    /**
     * Plain assignees text field with completion offered from the given user list.
     */
    public static TextField createAssigneesField(ReviewUserList users, Composite composite) {
        TextField field = new TextField("Assignees", false, composite);
        TextCompletion.install(field.getTextWidget(), new PullRequestCompletionProvider(users));
        return field;
    }

    /**
     * Arguments 0, 1, 2, 5 and 6 are required; the user list and the preselected configuration may
     * be null.
     */
    public CreatePullRequestDialog4(/*@NotNull*/ Set set, /*@NotNull*/ PullRequestIndex pullRequestIndex, /*@NotNull*/ RefName refName, /*@Nullable*/ ReviewUserList users, /*@Nullable*/ GitFlowConfig preselected, /*@NotNull*/ DialogFactory messageSource, /*@NotNull*/ ActionContext actionContext) {
        super(268437616, "Create a Pull Request", "A Pull Request suggests the integration of one branch into another.", actionContext);
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (pullRequestIndex == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (messageSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
        }
        this.assignees = new ArrayList();
        this.pullRequestManager = pullRequestIndex;
        this.userManager = users;
        // Keeps its own copy, without the current branch, and leaves the caller's set as it is.
        this.candidateBranches = new HashSet(set);
        this.currentBranch = refName;
        this.preselectedPullRequest = preselected;
        this.candidateBranches.remove(refName);
        this.setTitle(PullRequestActions.createPullRequest());
        this.getOkButton().setText("Create");
        this.setSize(messageSource.getSize("review.createPullRequest", 500));
    }

    /*@NotNull*/
    @Override
    protected Control createControl(/*@NotNull*/ Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        Composite container = WindowSupport.createComposite(composite);
        Composite targetPanel = WindowSupport.createComposite(container);
        // The panel label is the current branch's short name followed by a rightwards double
        // arrow, so the combo reads as the integration target.
        this.targetBranchField = new BranchNameField(this, this.currentBranch.getShortName() + " " + "\u21d2", targetPanel);
        GridLayoutHelper.fill(this.targetBranchField.getControl());
        // Candidates are offered in comparator order, and the fallback selection below walks this
        // same sorted list.
        List<RefName> list = CollectionSorter.sorted(this.candidateBranches, EuKeyComparator.INSTANCE);
        this.targetBranchField.setItems(list);
        // The initial target is the preselected develop branch if it is a candidate, otherwise
        // master if it is a candidate, otherwise the first sorted candidate. Example: candidates
        // {feature/b, release} with no preselection and no master select whichever of the two
        // sorts first. With no candidates, nothing is selected.
        block6: {
            if (this.preselectedPullRequest != null && this.preselectedPullRequest.getDevelopBranch() != null && this.candidateBranches.contains(this.preselectedPullRequest.getDevelopBranch())) {
                this.targetBranchField.select(this.preselectedPullRequest.getDevelopBranch());
            } else if (!this.candidateBranches.contains(RefName.master)) {
                // Skips the current branch, should it be a candidate.
                for (RefName ref : list) {
                    if (ObjectUtil.equal(ref, this.currentBranch)) continue;
                    this.targetBranchField.select(ref);
                    break block6;
                }
            } else {
                this.targetBranchField.select(RefName.master);
            }
        }
        this.messageField = new MarkdownEditor("Message", true, container);
        this.messageField.setPreferredSize(new Point(300, 75));
        this.assigneesField = CreatePullRequestDialog4.createAssigneesField(this.userManager, container);
        // Binding each field with this dialog as validator is what routes that field's events into
        // validate, with the field as source.
        this.getBinder().bind(this.targetBranchField, this);
        this.getBinder().bind(this.messageField, this);
        this.getBinder().bind(this.assigneesField, this);
        // The inherited listener is attached to all three fields so that edits in any of them
        // reach the dialog.
        this.targetBranchField.addListener(this.listener);
        this.messageField.addListener(this.listener);
        this.assigneesField.addListener(this.listener);
        // Rows are laid out in this order: the target panel across three columns, a separator, the
        // message label and editor, a wrapped help text, another separator, then the assignees
        // field with its help text.
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(container);
        gridLayoutHelper.begin();
        gridLayoutHelper.setDefaults();
        gridLayoutHelper.setSpacing();
        gridLayoutHelper.add(targetPanel, gridLayoutHelper.labelColumn(), 0, 1, 3);
        gridLayoutHelper.separator();
        gridLayoutHelper.add(this.messageField.getLabel(), gridLayoutHelper.labelColumn(), 0, 1, 3, true, true, true, false);
        gridLayoutHelper.nextRow();
        gridLayoutHelper.add(this.messageField.getControl(), gridLayoutHelper.fieldColumn(), 0, 1, 3);
        gridLayoutHelper.nextRow();
        gridLayoutHelper.add(LabelFactory.createWrapped("The message will be displayed for the pull request node and will be the default commit message when integrating the pull request.", SwtThreads.getResources().getDefaultFont(), 400, container), gridLayoutHelper.labelColumn(), 0, 1, 3);
        gridLayoutHelper.separator();
        gridLayoutHelper.add(this.assigneesField, gridLayoutHelper.labelColumn(), 0);
        gridLayoutHelper.nextRow();
        gridLayoutHelper.add(LabelFactory.createWrapped("The pull request will be highlighted to those users which are listed as assignees.", SwtThreads.getResources().getDefaultFont(), 400, container), gridLayoutHelper.labelColumn(), 2, 1, 1);
        if (container == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return container;
    }

    /**
     * Dispatches on the identity of the event source, and any other source passes. A null message
     * is rejected without text. A target that already has a pull request from the current branch
     * is rejected with a message naming both branches. The assignees text is parsed only for its
     * exceptions, and the result is dropped.
     */
    @Override
    public void validate(/*@NotNull*/ CommandEvent source) throws InvalidFileException {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (source == this.messageField) {
            if (this.messageField.getText() == null) {
                throw new InvalidFileException();
            }
        } else if (source == this.targetBranchField) {
            RefName ref = (RefName) this.targetBranchField.getSelectedItem();
            if (this.pullRequestManager.getPullRequest(this.currentBranch, ref) != null) {
                throw new InvalidFileException("There already exists a pull requests from '" + this.currentBranch.getBranchName() + "' to '" + ref.getBranchName() + "'.");
            }
        } else if (source == this.assigneesField) {
            CreatePullRequestDialog4.parseAssignees(this.assigneesField.getText(), this.userManager);
        }
    }

    /**
     * Captures the message, the selected target and the parsed assignees before the base class
     * handles OK, so the getters can read them afterwards. The same parse already runs in
     * validate; a failure here is rethrown unchecked as ConfigurationException.
     */
    @Override
    protected void onOk() {
        this.message = (String) Preconditions.checkNotNull(this.messageField.getText());
        this.targetBranch = (RefName) this.targetBranchField.getSelectedItem();
        try {
            this.assignees.addAll(CreatePullRequestDialog4.parseAssignees(this.assigneesField.getText(), this.userManager));
        }
        catch (InvalidFileException ex) {
            throw new ConfigurationException(ex);
        }
        super.onOk();
    }

    /**
     * Focus starts in the message editor rather than in the branch combo.
     */
    @Override
    protected void initFocus() {
        this.messageField.focus();
    }

    /*@NotNull*/
    public String getMessage() {
        // The message is set only by onOk; a call before OK finds null and throws
        // IllegalStateException instead of returning it.
        String string = this.message;
        if (string == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return string;
    }

    /*@NotNull*/
    public RefName getTargetBranch() {
        // Same rule as getMessage: the target is valid only after onOk has stored the selected
        // item.
        RefName ref = this.targetBranch;
        if (ref == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return ref;
    }

    /*@NotNull*/
    public List getAssignees() {
        // Returns a read-only view of the list filled in onOk, so it is empty before OK and never
        // null.
        List list = Collections.unmodifiableList(this.assignees);
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }
}
