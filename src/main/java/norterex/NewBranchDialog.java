/*
 * Dialog that asks for a new branch or bookmark name, lists the existing branches in a combo field
 * and offers a bookmark-or-branch choice. validate is bound to the name field and passes the
 * entered name to the sink for checking; a null name throws InvalidFileException. On OK, the name
 * becomes an HgRefName and the choice is stored. Both are read later through getNewRef and
 * isBookmarkSelected.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class NewBranchDialog extends AbstractDialog implements CommitValidator {
    private final BranchNameSink handler;
    private final List existingBranches;
    private ComboField nameField;
    private RadioChoice typeChooser;
    private HgRefName newRef;
    private boolean bookmarkSelected;

    public NewBranchDialog(@NotNull BranchNameSink handler, List existingBranches, @NotNull ActionContext options) {
        // The title given to the superclass is replaced right after this call by the add-branch
        // label.
        super(268437616, BranchDialogTexts.getTitle(), BranchDialogTexts.getPrompt(), DvcsIcons.getBranchIcon(), options);
        this.handler = handler;
        this.existingBranches = existingBranches;
        this.setTitle(AddActionLabels.addBranchLabel());
        this.getOkButton().setText(AddActionLabels.addBranchLabel());
    }

    @Override
    public void validate(@NotNull CommandEvent dialog) throws InvalidFileException {
        // Only the name field is bound to this validator, in createControl, so any other source
        // fails this check.
        Preconditions.checkTrue(dialog == this.nameField);
        this.submit(this.nameField.getText());
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite container = com.miratra.core.gui.WindowSupport.createComposite(parent);
        this.nameField = new ComboField(BranchDialogTexts.getLabel(), container);
        this.nameField.setItems(this.existingBranches, false);
        LabelCell selectedListener = new LabelCell();
        // Bookmark is the first option. onOk reads isFirstSelected, so reordering the options
        // would swap what is stored.
        this.typeChooser = RadioChoice.create("Create", "Bookmark (light-weight)", "Branch (heavy-weight)", selectedListener, true, container);
        this.getBinder().bind(this.nameField, this);
        this.nameField.addListener(this.listener);
        this.typeChooser.addListener(this.listener);
        GridLayoutHelper builder = GridLayoutHelper.create(container);
        builder.addLabelColumn();
        builder.addGrabColumn();
        builder.addDefaultColumn();
        // The name field takes the first row and spans every column of the grid.
        builder.add(this.nameField, builder.nextRow(), 0, 1, builder.getColumnCount());
        builder.nextRow();
        builder.setRowLabel(0, selectedListener);
        // The choice stands beside its label, in the row below the name.
        builder.place(this.typeChooser, builder.currentRow(), 1, 1, 2);
        return container;
    }

    @Override
    protected void onOk() {
        // A null name fails here, so no ref is created from it.
        String name = (String) Preconditions.notNull((Object) this.getEnteredName());
        this.newRef = new HgRefName(name);
        this.bookmarkSelected = this.typeChooser.isFirstSelected();
        super.onOk();
    }

    public HgRefName getNewRef() {
        return this.newRef;
    }

    public boolean isBookmarkSelected() {
        return this.bookmarkSelected;
    }

    private String getEnteredName() {
        return this.nameField.getText();
    }

    private void submit(String name) throws InvalidFileException {
        if(name == null) {
            throw new InvalidFileException();
        } else {
            // The sink first gets the raw text, then the same name as an HgRefName for the
            // new-branch check.
            this.handler.onName2(name);
            this.handler.checkNewBranch(new HgRefName(name));
        }
    }
}
