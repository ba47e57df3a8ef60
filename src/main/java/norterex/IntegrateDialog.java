/*
 * Dialog asking how develop commits reach a feature. Under a custom flow it offers two radio
 * buttons, one labelled merge and one labelled rebase; the rebase button is disabled and explained
 * whenever a reason message is given. The fetch checkbox is enabled and checked only when
 * fastForward is true. onOk copies the choices into mergeSelected and fetchSelected, and
 * MergeOrRebaseOperation, built by createOperation, reads them when it runs.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class IntegrateDialog extends AbstractDialog
{
  private final boolean fastForward;
  private final String commitMsg;
  private final boolean rebase;
  private final GitFlowConfig branch;
  private final Condition2 mode;
  /**
   * Holds the button labelled "Rebase current feature onto ..."; it is null outside a custom flow.
   */
  private RadioButton mergeButton;
  private CheckBox fetchButton;
  /**
   * Both are set by onOk and read later by MergeOrRebaseOperation at run time.
   */
  boolean mergeSelected;
  boolean fetchSelected;

  public IntegrateDialog(boolean fastForward, String commitMsg, boolean rebase, String message, GitFlowConfig branch, Condition2 mode, ActionContext actionContext)
  {
    super(268437616, 
      "Integrate commits from '" + branch.getDevelopName() + "'", 
      buildDescription(message), null, actionContext);
    // Each index follows the constructor's parameter order, so branch is 4, mode is 5 and
    // actionContext is 6.
    if (branch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(4) }));
    }
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(5) }));
    }
    if (actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(6) }));
    }
    this.fastForward = fastForward;
    this.commitMsg = commitMsg;
    this.rebase = rebase;
    this.branch = branch;
    this.mode = mode;

    this.setTitle("Integrate Develop");
    this.getOkButton().setText("Integrate");
  }

  @Override
  protected Control createControl(Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    Composite panel = WindowSupport.createComposite(composite);

    RadioButton mergeFromButton;
    // Radio choices appear only for a custom flow; otherwise both buttons stay null, and onOk then
    // sets mergeSelected to true.
    if (GitFlowTasks.isCustomFlow(this.mode)) {
      RadioGroup group = new RadioGroup();
      mergeFromButton = new RadioButton("Merge from '" + 
        this.branch.getDevelopName() + "'", group, panel);

      LabelFactory label = new LabelFactory();
      this.mergeButton = 
        new RadioButton("Rebase current feature onto '" + 
        this.branch.getDevelopName() + "'", group, label, panel);

      // Explains why rebasing is not possible
      if (this.commitMsg != null) {
        label.setText(this.commitMsg);
      }

      // The rebase-labelled button can be chosen only when no reason message exists.
      this.mergeButton.setEnabled(this.commitMsg == null);

      // Example: with rebase mode and a null commitMsg, the rebase-labelled button is selected;
      // with a message present, the merge-labelled button is selected even in rebase mode.
      if ((this.rebase) && (this.commitMsg == null))
        this.mergeButton.select();
      else {
        mergeFromButton.select();
      }
      // Both buttons report changes to the dialog's shared listener, as the checkbox does below.
      mergeFromButton.addListener(this.listener);
      this.mergeButton.addListener(this.listener);
    }
    else
    {
      mergeFromButton = null;
      this.mergeButton = null;
    }

    this.fetchButton = new CheckBox("Fetch latest '" + 
      this.branch.getDevelopName() + "' commits from remote repository", 
      panel);

    this.fetchButton.addListener(this.listener);
    // Enabled and pre-checked from the same flag, so when fastForward is false the box is off and
    // cannot be turned on.
    this.fetchButton.setEnabled(this.fastForward);
    this.fetchButton.setSelected(this.fastForward);

    final GridLayoutHelper layout = 
      GridLayoutHelper.create(panel);

    layout.begin();
    if (mergeFromButton != null) {
      // Both radio buttons are created together, so the rebase-labelled one must exist whenever
      // the merge-labelled one does.
      Preconditions.checkState(this.mergeButton != null);
      layout.add(mergeFromButton, layout.addRow(), 0);
      // The rebase-labelled choice is laid out indented under the merge-labelled one.
      layout.indent();
      layout.add(this.mergeButton, layout.addRow(), 0);
      layout.unindent();
    }
    // Each choice takes a row of its own.
    layout.add(this.fetchButton, layout.addRow(), 0);

    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0])); } return panel;
  }

  @Override
  protected void onOk()
  {
    // True when there is no radio group, or when the rebase-labelled button is selected; both
    // fields are filled before super.onOk is called.
    this.mergeSelected = 
      ((this.mergeButton == null) || (this.mergeButton
      .isSelected()));
    this.fetchSelected = this.fetchButton.isSelected();
    super.onOk();
  }

  /**
   * Passes this dialog to the operation, so the operation reads mergeSelected and fetchSelected
   * when it runs, not when it is created.
   */
  public AbstractGitFlowOperation createOperation(RepositoryFileMapper changeContext, RefName ref, StashOptionsOwner options, ActionContext actionContext) {
    AbstractGitFlowOperation operation = 

      new MergeOrRebaseOperation(this, changeContext, this.branch, 
      this.mode, ref, actionContext, options); return operation;
  }

  /**
   * Example: "x" gives "... to the feature branch 'x'.", while null gives "... to the current
   * feature."
   */
  private static String buildDescription(String s) {
    StringBuilder builder = new StringBuilder();
    builder.append("Merge or rebase commits from the main development line to the ");
    if (s != null) {
      builder.append("feature branch '");
      builder.append(s);
      builder.append("'");
    }
    else {
      builder.append("current feature");
    }
    builder.append(".");
    return builder.toString();
  }
}
