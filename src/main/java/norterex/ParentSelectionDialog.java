/*
 * Shows a table of parent commits and returns the one the user picked as a one-based index.
 * Factory methods choose cherry-pick or revert texts and icons; the variants with flags add a
 * second button and record in flags[0] which of the two buttons closed the dialog. Both buttons
 * end in onAccepted through access$000, which saves the index and closes with OK, after which
 * callers read getSelectedParent. At least two commits are required.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for choosing the parent whose changes are used.
 */
public final class ParentSelectionDialog extends AbstractDialog
{
    private final List commits;
    /**
     * Caller-owned array or null; when set, element 0 receives true for the parent button and
     * false for the child button, so it needs at least one element.
     */
    private final boolean[] parentFlags;
    private final ActionItem childOption;
    private final ActionItem parentOption;
    private AccountTable parentTable;

    /**
     * One-based row index; stays 0 until a button is accepted.
     */
    private int parentIndex;

    /**
     * Turns commit summaries into rows of id and subject, keeping input order.
     */
    public static List wrapRevisions(List commits) {
        List revisions = new ArrayList();
        Iterator commitIter = commits.iterator();

        while(commitIter.hasNext()) {
            CommitSummary commit = (CommitSummary)commitIter.next();
            revisions.add(new NamedRevision(commit.getId(), commit.getSubject()));
        }

        return revisions;
    }

    public static ParentSelectionDialog create(List commits, String hint, ActionContext context) {
        // No flags and no parent button, so a single accept button labelled with the hint appears.
        return new ParentSelectionDialog(CherryPickTexts.dialogTitle(), CherryPickTexts.name(), CherryPickTexts.selectParentMessage(), DvcsIcons.getCherryPickIcon(), hint, (String)null, commits, (boolean[])null, context);
    }

    public static ParentSelectionDialog createWithFlags(List commits, boolean[] flags, ActionContext context) {
        // Flags variant with a second button labelled with the commit text; that button reports
        // true in flags[0].
        return new ParentSelectionDialog(CherryPickTexts.dialogTitle(), CherryPickTexts.name(), CherryPickTexts.selectParentMessage(), DvcsIcons.getCherryPickIcon(), CherryPickTexts.buttonLabel(), CherryPickTexts.commitButtonLabel(), commits, flags, context);
    }

    public static ParentSelectionDialog createAlternative(List commits, String hint, ActionContext context) {
        return new ParentSelectionDialog(RevertTexts.getRevertTitle(), RevertTexts.getRevertName(), RevertTexts.getSelectParentHint(), DvcsIcons.getReverseMergeIcon(), hint, (String)null, commits, (boolean[])null, context);
    }

    public static ParentSelectionDialog createAlternativeWithFlags(List commits, boolean[] flags, ActionContext context) {
        return new ParentSelectionDialog(RevertTexts.getRevertTitle(), RevertTexts.getRevertName(), RevertTexts.getSelectParentHint(), DvcsIcons.getReverseMergeIcon(), RevertTexts.getRevertMenuLabel(), RevertTexts.getRevertAndCommitLabel(), commits, flags, context);
    }

    private ParentSelectionDialog(@NotNull String title, @NotNull String description, @NotNull String background, Image icon, @NotNull String childButton, @Nullable String parentButton, @NotNull List commits, boolean[] flags, @NotNull ActionContext context) {
        super(2160, description, background, icon, context);
        Preconditions.checkTrue(commits.size() > 1);
        this.commits = commits;
        this.parentFlags = flags;
        this.setTitle(title);
        // The parent button exists only when a label is given; it calls onAccepted with true, the
        // child button with false.
        this.parentOption = parentButton != null ? new DeferredRunnableTask(this, parentButton, true) : null;
        this.childOption = new DeferredRunnableTask(this, childButton, false);
        this.getOkButton().setText(childButton);
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        parent = WindowSupport.createComposite(parent);
        Label message = Translator.createLabel("Use changes from parent", parent);
        this.controlGroup.register(message);
        this.parentTable = new AccountTable(true, parent);
        this.parentTable.initialize();
        this.parentTable.addColumn(new ParentLabelProvider(this, CommitColumnNames.message()));
        this.parentTable.addColumn(new RevisionLabelFunction(this, CommitColumnNames.id()));
        this.parentTable.setColumnWidth(3, 400);
        this.parentTable.setItems(this.commits);
        this.parentTable.refresh();
        GridLayoutHelper layout = GridLayoutHelper.create(parent);
        layout.startRow();
        layout.addRow(message, layout.labelColumn(), 0, false, true, false, false);
        layout.endRow();
        layout.addControl(this.parentTable.getControl(), layout.tableColumn(), 0);
        return parent;
    }

    @Override
    protected void createButtons(@NotNull LayoutBuilder builder) {
        Button parent = this.parentOption != null ? builder.addButton(this.parentOption, Icons.ACTION) : null;
        Button child = builder.addButton(this.childOption, Icons.ACTION);
        builder.addButton(this.getCancelButton(), Icons.CANCEL);
        // With two buttons the parent one is default and both join the control group; with one,
        // the child button is default.
        this.setDefaultButton(parent != null ? parent : child);
        if (parent != null) {
            this.controlGroup.add(parent);
            this.controlGroup.add(child);
        }

    }

    @NotNull
    public Integer getSelectedParent() {
        return new Integer(this.parentIndex);
    }

    private void onAccepted(boolean isParent) {
        // Table index plus one: the first row gives 1, the second gives 2.
        this.parentIndex = this.parentTable.getSelectionIndex() + 1;
        if (this.parentFlags != null) {
            this.parentFlags[0] = isParent;
        }

        this.onClose(OK);
    }

    // Accessor used by the dialog's button items
    static void access$000(ParentSelectionDialog dialog, boolean isParent) {
        dialog.onAccepted(isParent);
    }

}
