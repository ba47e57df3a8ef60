/*
 * Shows the dialog for finishing a feature branch and records the user's choices for the operation
 * that runs afterwards. The user picks a merge commit, a squash commit or a rebase onto the
 * develop branch, can enter an optional commit message, and sets two branch-cleanup checkboxes.
 * The constructor stores the context. createControl builds the widgets and pre-selects them from
 * saved preferences. saveState copies the widget values into package-visible fields and writes the
 * preferences back. createOperation then hands the dialog itself to FinishFeatureOperation, which
 * reads those copied fields, so saveState must have run before the operation executes.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class FinishFeatureDialog extends AbstractDialog
{
  private final RefName                 feature;
  /**
   * Holder shared with FinishFeatureOperation: a message already in it becomes the default text,
   * and the operation clears it to null after a normal run.
   */
  final NodeHolder commitMessage;
  private final boolean                 removeRemote;
  private final boolean                 preferRebase;
  private final GitFlowConfig           integrationBranch;
  private final Condition2 operationContext;
  private final CommitMessagePanel2 messageInput;
  private final String                  sourceBranch;
  private final ActionCallback preferences;

  private RadioButton rebaseButton;
  private RadioButton squashButton;
  private CheckBox deleteBranchCheck;
  private CheckBox fetchPushCheck;

  /**
   * Copied from the widgets in saveState so the operation can read them after the dialog's
   * controls are gone.
   */
  boolean rebaseSelected;
  boolean squashSelected;
  String selectedMessage;
  boolean deleteBranchSelected;
  boolean fetchPushSelected;

  public FinishFeatureDialog(@NotNull final RefName feature,
                             final NodeHolder commitMessage,
                             final boolean removeRemote,
                             final String sourceBranch,
                             final boolean preferRebase,
                             final String srcBranch,
                             @NotNull final GitFlowConfig integrationBranch,
                             @NotNull final Condition2 operationContext,
                             final CommitMessagePanel2 messageInput,
                             @NotNull final ActionCallback preferences,
                             @NotNull final WindowSettings constants,
                             @NotNull final ActionContext owner)
  {
    // The flag value 16 is ORed in only when a message panel exists. The description reads "Finish
    // a feature" when a source branch name was given and "Finish current feature" otherwise.
    super(
      0x860 | (messageInput != null ? 16 : 0) | 0x10000000,
      "Finish " + (srcBranch != null ? "a" : "current") + " feature",
      buildDescription(srcBranch, integrationBranch),
      DvcsIcons.getFeatureFinishIcon(),
      owner);

    this.feature = feature;
    this.commitMessage = commitMessage;
    this.removeRemote = removeRemote;
    this.preferRebase = preferRebase;
    this.integrationBranch = integrationBranch;
    this.operationContext = operationContext;
    this.messageInput = messageInput;
    this.sourceBranch = sourceBranch;
    this.preferences = preferences;

    // Only a dialog with a message panel restores the stored size under "feature.finish", falling
    // back to 550x380; otherwise setSize is not called here.
    if (messageInput != null)
    {
      setSize(constants.getSize("feature.finish", 550, 380));
    }

    setTitle("Finish Feature");
    getOkButton().setText("Finish");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull final Composite parent)
  {
    final Composite panel = WindowSupport.createComposite(parent);

    final RadioGroup radioGroup = new RadioGroup();

    final RadioButton mergeButton =
      new RadioButton("Create merge commit", radioGroup, panel);
    this.squashButton =
      new RadioButton("Create simple commit (squash)", radioGroup, panel);

    // The label factory is handed to the rebase button and receives text only when a source branch
    // name exists.
    final LabelFactory sourceBranchLabelFactory = new LabelFactory();
    this.rebaseButton =
      new RadioButton(
        "Rebase onto '" + integrationBranch.getDevelopName() + "'",
        radioGroup,
        sourceBranchLabelFactory,
        panel);
    if (sourceBranch != null)
    {
      sourceBranchLabelFactory.setText(sourceBranch);
    }

    // The message control is created here but laid out after the three radio buttons; it is null
    // when there is no message panel.
    final Control messageInputControl = messageInput != null ? messageInput.createPanelWithHistory(getInputBindings(), panel) : null;
    if (messageInput != null)
    {
      messageInput.setText(defaultCommitMessage());
    }

    this.deleteBranchCheck =
      new CheckBox("Delete feature branch", panel);
    this.fetchPushCheck =
      new CheckBox("Fetch latest commits and remove remote feature branch", panel);

    // Rebase is offered only for the current feature (sourceBranch null), and the fetch/push
    // option only when removeRemote is true.
    rebaseButton.setEnabled(sourceBranch == null);
    fetchPushCheck.setEnabled(removeRemote);

    // Selection priority: rebase if it is enabled and preferred, else the stored squash preference
    // (default false), else merge. Example: with sourceBranch "feature/x", rebase is disabled, so
    // with no stored squash flag the merge button is selected.
    if (rebaseButton.isEnabled() && preferRebase)
    {
      rebaseButton.select();
    }
    else if (preferences.getBoolean("feature.finish.squash", false))
    {
      squashButton.select();
    }
    else
    {
      mergeButton.select();
    }

    // Both checkboxes default to checked when no preference has been stored.
    deleteBranchCheck.setSelected(preferences.getBoolean("feature.finish.deleteBranch", true));
    fetchPushCheck.setSelected(preferences.getBoolean("feature.finish.fetchPush", true));
    // Runs once after the initial selection so the message panel's enabled state matches it,
    // because the group listener added below only reacts to later changes.
    refreshRebaseDependents();

    // The group listener only matters when rebase can be picked; otherwise the message panel never
    // needs toggling.
    if (rebaseButton.isEnabled())
    {
      radioGroup.addListener(new FinishFeatureListener(this));
    }

    // The inherited listener is attached to every input, including the message panel when it
    // exists.
    mergeButton.addListener(listener);
    squashButton.addListener(listener);
    rebaseButton.addListener(listener);
    if (messageInput != null)
    {
      messageInput.addListener(listener);
    }
    deleteBranchCheck.addListener(listener);
    fetchPushCheck.addListener(listener);

    // Each endRow starts a new row, giving the order merge, squash, rebase, message (if present),
    // delete branch, fetch/push.
    final GridLayoutHelper layout = GridLayoutHelper.of(panel);

    layout.startRow();
    layout.add(mergeButton, layout.labelColumn(), 0);

    layout.endRow();
    layout.add(squashButton, layout.labelColumn(), 0);

    layout.endRow();
    layout.add(rebaseButton, layout.labelColumn(), 0);

    if (messageInputControl != null)
    {
      layout.endRow();
      layout.add(messageInputControl, layout.fieldColumn(), 0);
    }

    layout.endRow();
    layout.add(deleteBranchCheck, layout.labelColumn(), 0);

    layout.endRow();
    layout.add(fetchPushCheck, layout.labelColumn(), 0);

    return panel;
  }

  @Override
  protected void saveState()
  {
    this.rebaseSelected = rebaseButton.isSelected();
    this.squashSelected = squashButton.isSelected();
    this.selectedMessage = messageInput != null ? messageInput.getText() : null;
    this.deleteBranchSelected = deleteBranchCheck.isSelected();
    this.fetchPushSelected = fetchPushCheck.isSelected();

    // The squash preference is written only when rebase was not chosen, so picking rebase keeps
    // the earlier merge/squash choice for next time.
    if (!rebaseSelected)
    {
      preferences.setBoolean("feature.finish.squash", squashSelected);
    }

    preferences.setBoolean("feature.finish.deleteBranch", deleteBranchSelected);
    preferences.setBoolean("feature.finish.fetchPush", fetchPushSelected);

    // The base class runs after the copies, so the fields are set before anything it triggers.
    super.saveState();
  }

  @Override
  protected void onOk()
  {
    // Without rebase a message is required; pressing OK with an empty message panel moves focus to
    // it instead of closing.
    if (rebaseButton.isSelected() || messageInput == null || messageInput.getText() != null)
    {
      super.onOk();
    }
    else
    {
      messageInput.focus();
    }
  }

  /**
   * The dialog passes itself as owner, so the operation reads the fields filled by saveState; a
   * FastForwardConfirmer is built with this dialog's title and action context.
   */
  public AbstractGitFlowOperation createOperation(final BranchContext repository,
                                                  final GitFlowConfig gitFlowConfig,
                                                  final RefName ref)
  {
    final FastForwardConfirmer fastForwardChoice =
      new FastForwardConfirmer(getTitle(), getActionContext());

    return new FinishFeatureOperation(this, repository, gitFlowConfig, operationContext, ref, fastForwardChoice);
  }

  /**
   * A message still in the shared holder wins; otherwise the default is "Finish " followed by the
   * feature's short name relative to the flow configuration.
   */
  private String defaultCommitMessage()
  {
    final String predefinedMessage = (String)commitMessage.get();
    if (predefinedMessage != null)
    {
      return predefinedMessage;
    }

    return "Finish " + FlowOperations.shortName(feature, integrationBranch);
  }

  /**
   * Called once from createControl and then by FinishFeatureListener on every radio change; the
   * message panel is disabled while rebase is selected, matching onOk, which accepts rebase
   * without a message.
   */
  final void refreshRebaseDependents()
  {
    if (messageInput != null)
    {
      messageInput.setEnabled(!rebaseButton.isSelected());
    }
  }

  /**
   * Example: srcBranch "feature/login" with develop "develop" gives "Choose how to finish the
   * feature branch 'feature/login'. This operation will integrate the feature into the 'develop'
   * branch."
   */
  private static String buildDescription(final String srcBranch,
                                         final GitFlowConfig gitFlowConfig)
  {
    final StringBuilder sb = new StringBuilder();

    sb.append("Choose how to finish the ");
    if (srcBranch != null)
    {
      sb.append("feature branch '");
      sb.append(srcBranch);
      sb.append("'");
    }
    else
    {
      sb.append("current feature");
    }
    sb.append(". This operation will integrate the feature into the '");
    sb.append(gitFlowConfig.getDevelopName());
    sb.append("' branch.");

    return sb.toString();
  }
}
