/*
 * Dialog that asks how to check out a remote branch. The user can switch to an existing local
 * branch (offered only when known refs exist), create a local branch with a suggested name and
 * optional tracking, or work read-only. onOk turns the chosen option into targetBranch, localName
 * and trackRemote, and asks for confirmation when the new name matches an existing branch. The
 * caller reads the outcome through the getters after the dialog is accepted, and validate checks
 * only the branch name field.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class CheckoutRemoteBranchDialog extends AbstractDialog implements CommitValidator {
  @NotNull
  private final RefName remoteBranch;
  @NotNull
  private final Set knownRefs;
  @NotNull
  private final RefSnapshot refStore;
  private RadioButton checkoutRadio;
  private BranchComboBox localBranchSelector;
  private RadioButton createRadio;
  private TextField branchNameField;
  private RadioButton noLocalRadio;
  CheckBox trackCheckbox;
  private RefName targetBranch;
  /**
   * True only when the user accepted overwriting an existing local branch; it is reset on each OK
   * attempt.
   */
  boolean confirmed;
  private boolean trackRemote;
  private String localName;

  public CheckoutRemoteBranchDialog(@NotNull RefName remoteBranch, @NotNull Set knownRefs, @NotNull RefSnapshot refStore, @NotNull ActionContext context) {
    super(268437616, "Checkout remote branch", "Be careful when checking out a remote branch: commits on top of a commit can get lost easily.", GitAppIcons.getCheckoutIcon(), context);
    if (remoteBranch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (knownRefs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (refStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    }
    this.remoteBranch = remoteBranch;
    this.knownRefs = knownRefs;
    this.refStore = refStore;
    this.setTitle(BranchMessages.getCheckOutBranchTitle());
    this.getOkButton().setText("Checkout");
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      @NotNull Composite root = WindowSupport.createComposite(parent);
      @NotNull RadioGroup radioGroup = new RadioGroup();
      // With no known refs, checkoutRadio and localBranchSelector stay null, which is why later
      // code checks them before use.
      if (this.knownRefs.size() > 0) {
        this.checkoutRadio = new RadioButton(Translator.translate("Checkout local branch"), radioGroup, root);
        this.localBranchSelector = CheckoutCommitDialog.createBranchCombo(this.knownRefs, root);
        Grouping.group(this.checkoutRadio, new Member[]{Grouping.member(this.localBranchSelector.getControl())});
      }

      this.createRadio = new RadioButton(Translator.translate("Create local branch"), radioGroup, root);
      this.branchNameField = TextField.create((String) null, root);
      this.branchNameField.setWidthInChars(20);
      this.branchNameField.selectAll();
      String remoteName = this.remoteBranch.getShortName();
      // The suggested name is set before the change listener below is attached, so it does not
      // clear the tracking checkbox.
      this.branchNameField.setText(this.refStore.suggest(remoteName));
      this.trackCheckbox = new CheckBox("Track remote branch '" + remoteName + "'", root);
      this.trackCheckbox.setSelected(true);
      // Any later edit of the name unticks tracking; the user can tick it again by hand.
      this.branchNameField.addListener(new CommandListener() {
        @Override
        public void onCommand(@NotNull CommandEvent event) {
          if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
          } else {
            trackCheckbox.setSelected(false);
          }
        }
      });
      this.noLocalRadio = new RadioButton("Don't create local branch (just work read-only)", radioGroup, root);
      // Groups the name field and tracking checkbox under the create option.
      Grouping.group(this.createRadio, Grouping.member(this.branchNameField.getControl()), Grouping.member(this.trackCheckbox.getControl()));
      this.registerFields(this.getBinder());
      if (this.checkoutRadio != null) {
        this.checkoutRadio.addListener(this.listener);
      }

      this.createRadio.addListener(this.listener);
      this.noLocalRadio.addListener(this.listener);
      this.trackCheckbox.addListener(this.listener);
      GridLayoutHelper layout = GridLayoutHelper.create(root);
      layout.begin();
      layout.spacing();
      layout.margins();
      // The local-checkout row is laid out only when that option exists.
      if (this.checkoutRadio != null && this.localBranchSelector != null) {
        layout.place(this.checkoutRadio.getControl(), layout.labelStyle(), 0);
        layout.place(this.localBranchSelector.getControl(), layout.fieldStyle(), 2);
        layout.endBlock();
      }

      layout.place(this.createRadio.getControl(), layout.labelStyle(), 0);
      layout.place(this.branchNameField.getControl(), layout.fieldStyle(), 2);
      layout.nextRow();
      layout.place(this.trackCheckbox, layout.labelStyle(), 2);
      layout.endBlock();
      layout.place(this.noLocalRadio.getControl(), layout.labelStyle(), 0, 1, 3);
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
    } else if (event == this.branchNameField) {
      @Nullable String name = this.branchNameField.getText();
      if (name == null) {
        throw new InvalidFileException("Enter the name for the local branch.");
      } else {
        this.refStore.validateName(name);
      }
    }
  }

  @Override
  protected void initFocus() {
    // Focus starts on the local branch selector when it exists, and on the name field otherwise.
    if (this.localBranchSelector != null) {
      this.localBranchSelector.setFocus();
    } else {
      this.branchNameField.setFocus();
    }

  }

  @Override
  protected void onOk() {
    // The remote branch is the default target, which the create and read-only choices keep.
    this.targetBranch = this.remoteBranch;
    // A local name is kept only for the create option, so in read-only mode getLocalBranch returns
    // null.
    this.localName = this.createRadio.isSelected() ? this.branchNameField.getText() : null;
    // A disabled tracking checkbox counts as no tracking, even when it is ticked.
    this.trackRemote = this.trackCheckbox.isEnabled() && this.trackCheckbox.isSelected();
    this.confirmed = false;
    // Checking out an existing local branch replaces the target with the selected local ref and
    // closes without any overwrite prompt.
    if (this.checkoutRadio != null && this.checkoutRadio.isSelected() && this.localBranchSelector != null) {
      this.targetBranch = (RefName) this.localBranchSelector.getSelectedItem();
      super.onOk();
    } else {
      // An existing branch with the new name needs confirmation; declining leaves the dialog open
      // with confirmed still false.
      if (this.localName != null && this.refStore.findBranchByName(this.localName) != null) {
        ConfirmDialog confirmDialog = new ConfirmDialog(BranchMessages.getCheckOutBranchTitle(), BranchMessages.getOverwriteBranchPrompt(this.localName), BranchMessages.getOverwriteBranchNote(), BranchMessages.getOverwriteLabel(), true, null, this.getActionContext());
        confirmDialog.open(new AbstractAction() {
          @Override
          protected void execute() {
            confirmed = true;
            CheckoutRemoteBranchDialog.super.onOk();
          }
        });
      } else {
        super.onOk();
      }

    }
  }

  @NotNull
  public RefName getTargetBranch() {
    @Nullable RefName branch = this.targetBranch;
    if (branch == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return branch;
    }
  }

  @Nullable
  public RefName getLocalBranch() {
    // Wraps the plain name as a branch ref, or returns null when no branch is to be created.
    return this.localName != null ? RefName.branch(this.localName) : null;
  }

  public boolean isConfirmed() {
    return this.confirmed;
  }

  public boolean isTrackRemote() {
    return this.trackRemote;
  }

  /**
   * The tracking checkbox is not bound here; it is only wired to the shared listener.
   */
  private void registerFields(FieldBinder binder) {
    if (this.checkoutRadio != null) {
      binder.bind(this.checkoutRadio, this);
    }

    binder.bind(this.createRadio, this);
    binder.bind(this.noLocalRadio, this);
    binder.bind(this.branchNameField, this);
  }
}
