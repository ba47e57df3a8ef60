/*
 * Dialog that asks for a tag name and an optional annotation message, then keeps the choice for
 * its caller to read through getters. The OK button and the "Add Tag && Push" button both go
 * through createTag, which stores the name, message and push flag and saves the annotated setting.
 * createTag then either closes the dialog or first asks whether to overwrite a tag that already
 * exists. validate checks the name against existing tags and requires a message only for annotated
 * tags, while setOkEnabled keeps both buttons enabled or disabled together.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;

final class AddTagDialog2 extends AbstractDialog implements CommitValidator {
  @NotNull
  private final RefSet existingTags;
  @NotNull
  private final List tagNameChoices;
  /**
   * Non-null text means no push target could be chosen; it hides the push button and becomes the
   * tooltip of the info icon.
   */
  private final String tooltip;
  @NotNull
  private final ActionCallback settings;
  private final ActionItem addAndPushButton;
  private ComboField tagNameField;
  private CheckBox annotatedCheckbox;
  private MarkdownEditor messageField;
  private String tagName;
  private String tagMessage;
  /**
   * Becomes true only inside the overwrite confirmation callback; it stays false when the tag name
   * is new.
   */
  boolean overwriteConfirmed;
  private boolean pushAfterCreate;

  public AddTagDialog2(@Nullable RevisionId commit, @NotNull RefSet existingTags, @NotNull List tagNameChoices,
                       String tooltip, @NotNull ActionCallback settings, @NotNull ActionContext context) {
    // The header text depends only on whether a commit was supplied, via titleFor.
    super(268437616, titleFor(commit),
        "Enter the name of the tag to create and an optional message.", DvcsIcons.getTagIcon(), context);
    if (existingTags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (tagNameChoices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
    }
    this.existingTags = existingTags;
    this.tagNameChoices = tagNameChoices;
    this.tooltip = tooltip;
    this.settings = settings;
    this.setTitle(BranchMessages.getAddTagTitle());
    this.getOkButton().setText("Add Tag");
    // Both accept buttons start disabled and are enabled together through setOkEnabled once
    // validation allows it.
    this.getOkButton().setEnabled(false);
    this.addAndPushButton = new ActionItem() {
      @Override
      public boolean isVisible() {
        // Visibility also requires a null tooltip, so the push option disappears whenever no push
        // remote was found.
        return super.isVisible() && tooltip == null;
      }

      @Override
      protected void execute() {
        AddTagDialog2.this.createTag(true);
      }
    };
    // In SWT button text a single ampersand marks a mnemonic, so the doubled one displays as a
    // literal "&".
    this.addAndPushButton.setText("Add Tag && Push");
    this.addAndPushButton.setEnabled(false);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      @NotNull Composite root = WindowSupport.createComposite(parent);
      this.tagNameField = new ComboField("Tag", root);
      this.tagNameField.setItems(this.tagNameChoices, false);
      this.annotatedCheckbox = new CheckBox("Create annotated tag", root);
      this.messageField = new MarkdownEditor("Message", true, root);
      // Restores the last saved annotated choice, defaulting to annotated when nothing was saved
      // yet.
      this.annotatedCheckbox.setSelected(this.settings.getBoolean("tag.annotated", true));
      // Keeps the message editor enabled only while the annotated checkbox is ticked.
      this.annotatedCheckbox.addListener(new CommandListener() {
        @Override
        public void onCommand(@NotNull CommandEvent event) {
          if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
          } else {
            AddTagDialog2.this.updateMessageEnabled();
          }
        }
      });
      // Applies the initial enabled state once, since the listener fires only on later changes.
      this.updateMessageEnabled();
      FieldBinder binder = this.getBinder();
      binder.bind(this.tagNameField, this);
      binder.bind(this.annotatedCheckbox, this);
      binder.bind(this.messageField, this);
      this.tagNameField.addListener(this.listener);
      this.annotatedCheckbox.addListener(this.listener);
      this.messageField.addListener(this.listener);
      GridLayoutHelper layout = GridLayoutHelper.create(root);
      layout.begin();
      layout.spacing();
      layout.margins();
      layout.place(this.tagNameField, layout.labelStyle(), 0);
      layout.nextRow();
      layout.place(this.annotatedCheckbox, layout.labelStyle(), 0, 1, 3);
      layout.nextRow();
      layout.place(this.messageField.getLabel(), layout.labelStyle(), 0, 1, 3, false, true, false, false);
      layout.nextRow();
      layout.place(this.messageField.getControl(), layout.fieldStyle(50), 0, 1, 3);
      if (root == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return root;
      }
    }
  }

  @Override
  public void validate(@NotNull CommandEvent event) throws InvalidFileException {
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (event == this.tagNameField) {
      @Nullable String name = this.tagNameField.getText();
      if (name == null) {
        throw new InvalidFileException();
      } else {
        this.existingTags.validateName(name);
      }
    } else if (event == this.messageField && this.annotatedCheckbox.isSelected() && this.messageField.getText() == null) {
      throw new InvalidFileException("Please enter a message for the annotated tag.");
    }
  }

  @Override
  protected void setOkEnabled(boolean enabled) {
    super.setOkEnabled(enabled);
    this.addAndPushButton.setEnabled(enabled);
  }

  @Override
  protected void createButtons(@NotNull LayoutBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The info label is always added, but it is hidden when there is no tooltip to show.
      @NotNull Label label = builder.addLabel(com.miratra.core.gui.SwtThreads.getResources().getInfoIcon());
      if (this.tooltip != null) {
        label.setToolTipText(this.tooltip);
      } else {
        label.setVisible(false);
      }

      @NotNull Button confirmButton = builder.addButton(this.getOkButton(), Icons.DEFAULT);
      this.controlGroup.register(confirmButton);
      this.controlGroup.register(builder.addButton(this.addAndPushButton, Icons.DEFAULT));
      builder.addButton(this.getCancelButton(), Icons.CANCEL);
      // The plain OK button is the default, so pressing Enter creates the tag without pushing.
      this.setDefaultButton(confirmButton);
    }
  }

  @Override
  protected void onOk() {
    // Routes the standard OK path through createTag, so the superclass close happens only after
    // the inputs are captured and checked.
    this.createTag(false);
  }

  public String getTagName() {
    return this.tagName;
  }

  public String getTagMessage() {
    return this.tagMessage;
  }

  public boolean isOverwriteConfirmed() {
    return this.overwriteConfirmed;
  }

  public boolean isPushAfterCreate() {
    return this.pushAfterCreate;
  }

  final void updateMessageEnabled() {
    this.messageField.setEnabled(this.annotatedCheckbox.isSelected());
  }

  /**
   * Stores the push choice, name and message, and saves the annotated setting. A new tag name
   * closes the dialog at once, while an existing one first needs the user to confirm the
   * overwrite.
   */
  private void createTag(boolean push) {
    this.pushAfterCreate = push;
    // Relies on validation having rejected an empty name; a null here fails immediately.
    this.tagName = Preconditions.checkNotNull(this.tagNameField.getText());
    boolean annotated = this.annotatedCheckbox.isSelected();
    // The annotated setting is saved before the message check, so it is remembered even when the
    // attempt stops below.
    this.settings.setBoolean("tag.annotated", annotated);
    if (annotated) {
      this.tagMessage = this.messageField.getText();
      if (this.tagMessage == null) {
        // An annotated tag without a message neither closes the dialog nor confirms anything; the
        // user stays in the dialog.
        return;
      }
    } else {
      // A lightweight tag always gets a null message, even if text was typed earlier.
      this.tagMessage = null;
    }

    if (!this.existingTags.contains(this.tagName)) {
      super.onOk();
    } else {
      // Focus goes back to the name field so that choosing to change the name leaves the user
      // ready to edit it.
      this.tagNameField.focus();
      ConfirmDialog confirmDialog = new ConfirmDialog(
          BranchMessages.getAddTagTitle(),
          "The tag '" + this.tagName + "' already exists. Do you want to overwrite it?",
          "Click '" + Messages.getChangeNameLabel() + "' to choose a different tag name.",
          "Overwrite",
          true, null,
          this.getActionContext());
      // Only accepting the confirmation sets overwriteConfirmed and closes the dialog; declining
      // leaves it open with the flag still false.
      confirmDialog.open(new AbstractAction() {
        @Override
        protected void execute() {
          AddTagDialog2.this.overwriteConfirmed = true;
          AddTagDialog2.super.onOk();
        }
      });
    }
  }

  private static String titleFor(@Nullable RevisionId commit) {
    return commit != null ? "Add tag to selected commit" : "Add tag to current HEAD commit";
  }
}
