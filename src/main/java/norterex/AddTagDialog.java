/*
 * Asks the user for a tag name and whether the tag should be local, then keeps the answer for the
 * caller. The name combo lists the existing tag names. Each name-field event goes through
 * validate, which passes valid text to the tag name checker and throws on null. On OK, the entered
 * name and the local flag are stored. If the checker reports the name as taken, an overwrite
 * confirmation must be accepted before the dialog closes, and accepting it sets
 * overwriteConfirmed. The getters return meaningful values only after OK.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AddTagDialog extends AbstractDialog implements CommitValidator {
  private final BranchNameChecker tagStore;
  private final List existingTagNames;

  private ComboField tagNameField;
  private CheckBox localTagField;
  /**
   * Set only when the user accepts overwriting an existing tag; stays false when the name was
   * free.
   */
  boolean overwriteConfirmed;

  private HgRefName tagName;
  private boolean localTag;
  /**
   * Whether the name and the local flag may be changed; a new tag is entered, so both are.
   */
  private final boolean editable = true;

  public AddTagDialog(@NotNull String title, @NotNull BranchNameChecker tagStore, @NotNull List existingTagNames, @NotNull ActionContext context) {
    super(268437616,
        title, "Enter the name of the tag and deside whether the tag should be local. Local tags won't be pushed.",
        DvcsIcons.getTagIcon(), context);

    this.tagStore = tagStore;
    this.existingTagNames = existingTagNames;

    setTitle(AddActionLabels.addTagLabel());
    getOkButton().setText("Add Tag");
    getOkButton().setEnabled(false);
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    Composite panel = WindowSupport.createComposite(parent);

    tagNameField = new ComboField("Tag Name", panel);
    tagNameField.setItems(this.existingTagNames, false);

    localTagField = new CheckBox("Local tag", panel);

    // Registers this dialog as the validator of the name field, so validate below receives that
    // field's events.
    getBinder().bind(tagNameField, this);

    tagNameField.setEditable(editable);
    localTagField.setEnabled(editable);

    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    layout.startGrid();
    layout.setColumns();

    layout.endRow();
    layout.newRow();

    layout.endGrid();

    layout.newRow();
    layout.add(tagNameField, 0, 0);
    layout.add(localTagField.getControl(), 2, 2);

    return panel;
  }

  @Override
  public void validate(@NotNull CommandEvent event) throws InvalidFileException {
    // Only events coming from the name field are checked; events from any other source pass
    // without error.
    if (event == this.tagNameField) {
      String name = tagNameField.getValidText();
      if (name != null) {
        tagStore.onName(name);
      } else {
        throw new InvalidFileException();
      }
    }
  }

  @Override
  protected void onOk() {
    // The result fields are filled before the taken check, so the direct path and the confirmation
    // path both close with the same values.
    tagName = new HgRefName(tagNameField.getText());
    localTag = localTagField.isSelected();

    if (!tagStore.isBranchNameTaken(tagName)) {
      super.onOk();
      return;
    }

    String title = AddActionLabels.addTagLabel();
    // If the user does not choose Overwrite, super.onOk is never reached and the dialog stays open
    // for a different name.
    new ConfirmDialog(title, "The tag '" + this.tagName.getName() + "' already exists. Do you want to overwrite it?", "Click '" + Messages.getChangeNameLabel() + "' to choose a different tag name.", "Overwrite", true, null, getActionContext()).show(new AbstractAction() {
      @Override
      protected void execute() {
        overwriteConfirmed = true;
        // The qualified super call is required because a plain super inside the anonymous action
        // would refer to AbstractAction.
        AddTagDialog.super.onOk();
      }
    });
  }

  public HgRefName getTagName() {
    return this.tagName;
  }

  public boolean getLocalTag() {
    return this.localTag;
  }

  public boolean isOverwriteConfirmed() {
    return this.overwriteConfirmed;
  }
}
