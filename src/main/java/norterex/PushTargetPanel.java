/*
 * Supplies the "Push To" choice in PushDialog between the tracked or matching branch and a custom
 * ref typed into a text field. As a command listener, it keeps the text field enabled only while
 * "Custom Ref" is selected and moves focus into it. As a validator, it checks the custom ref, but
 * only while it is the dialog's current mode. As the dialog's BranchCallbacks, it reports which
 * radio is chosen, returns the custom target per branch, and loads or stores the remembered ref in
 * RepoSettings. createControl must run before the other methods, because they use the widgets it
 * creates.
 */
package norterex;

import com.miratra.core.gui.ControlUtil;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PushTargetPanel implements CommandListener, CommitValidator, BranchCallbacks {
  private final PushDialog owner;
  private final RepoSettings settings;
  private RadioButton trackedBranchField;
  private RadioButton customRefField;
  private TextField customRefInput;

  public PushTargetPanel(@NotNull RepoSettings settings, @NotNull PushDialog owner) {
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.settings = settings;
      this.owner = owner;
    }
  }

  @Override
  public void onCommand(@NotNull CommandEvent state) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.updateEnabled();
      // Focus moves only for a command from the custom radio button, and only when the field can
      // actually take focus.
      if (state == this.customRefField && this.customRefInput.isEnabled() && ControlUtil.isFocusable(this.customRefInput.getControl())) {
        this.customRefInput.setFocus();
      }

    }
  }

  @Override
  public void validate(@NotNull CommandEvent state) throws InvalidFileException {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (!this.owner.isMode(this)) {
      // do nothing
    } else {
      if (state == this.customRefInput) {
        String ref = this.customRefInput.getNonEmptyValue();
        if (ref == null) {
          throw new InvalidFileException("Enter the remote location to which the commits of the current branch should be pushed to.");
        }

        try {
          if (false) {
            throw (ProcessException) null;
          }
          // Prefixing ':' makes the input the destination of a source-less refspec. For example,
          // "refs/heads/feature" is parsed as ":refs/heads/feature", and a parse failure becomes
          // the user-facing message below.
          CgRefSpec.parse(":" + ref);
        } catch (ProcessException e) {
          throw new InvalidFileException("Please specify a valid Git ref.");
        }
      }

    }
  }

  @Override
  public void onBranchesChanged() {
    // Loads the remembered custom ref from the settings into the text field.
    this.customRefInput.setText(this.settings.getLabel());
  }

  @Override
  public void applySettings(RepoSettings repoSettings) {
    // The ref is stored only when "Custom Ref" is chosen. An empty field passes getNonEmptyValue's
    // result, which is null for no input.
    if (this.customRefField.isSelected()) {
      repoSettings.setLabel(this.customRefInput.getNonEmptyValue());
    }

  }

  @Override
  public RefSpec2 refSpecFor(@NotNull RefName branch) {
    if (branch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      String ref = null;
      // The field is enabled exactly when "Custom Ref" is selected, because updateEnabled keeps
      // them in step. In the tracked case, null tells PushDialog.pushBranches to use its default
      // per-branch handling.
      if (this.customRefInput.isEnabled()) {
        ref = this.customRefInput.getTextOrNull();
        return RefSpec2.ofRemote(ref);
      } else {
        return null;
      }
    }
  }

  @Override
  public boolean isEnabled() {
    // True routes PushDialog.onOk through the BranchPushPlanner, and false sends it straight to
    // pushBranches.
    return this.trackedBranchField.isSelected();
  }

  public Control createControl(@NotNull AccountFilter filter, @NotNull FieldBinder binder, @NotNull Composite parent) {
    if (filter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (binder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      Composite composite = WindowSupport.createComposite(parent);
      RadioGroup group = new RadioGroup();
      this.trackedBranchField = new RadioButton("Tracked or matching branch", group, composite);
      this.customRefField = new RadioButton(Translator.translate("Custom Ref"), group, composite);
      this.customRefInput = TextField.create((String)null, composite);
      GridLayoutHelper builder = GridLayoutHelper.create(composite);
      builder.addColumn();
      builder.addGapColumn();
      builder.addColumn();
      builder.addGapColumn();
      builder.addFillColumn();
      builder.addRow();
      builder.addGapRow();
      builder.addRow();
      // Places the label at row 0, column 0 and the tracked radio at column 2. The custom radio
      // goes to row 2, column 2, and its text field to column 4, the fill column.
      builder.addAligned(Translator.createLabel("Push To", composite), 0, 0, false, true, false, true);
      builder.addSpanningAligned(this.trackedBranchField.getControl(), 0, 2, 1, 3, false, true, false, false);
      builder.addAligned(this.customRefField.getControl(), 2, 2, false, true, false, false);
      builder.add(this.customRefInput.getControl(), 2, 4);
      this.trackedBranchField.addListener(this);
      this.customRefField.addListener(this);
      binder.bind(this.trackedBranchField, this);
      binder.bind(this.customRefField, this);
      binder.bind(this.customRefInput, this);
      this.trackedBranchField.addFilter(filter);
      this.customRefField.addFilter(filter);
      // Sets the field's enabled state from the radio selection before anything is clicked.
      this.updateEnabled();
      if (composite == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return composite;
      }
    }
  }

  private void updateEnabled() {
    boolean custom = this.customRefField.isSelected();
    this.customRefInput.setEnabled(custom);
  }
}
