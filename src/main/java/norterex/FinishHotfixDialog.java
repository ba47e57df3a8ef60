/*
 * Shows the dialog that collects the options for finishing a hotfix: tag message, fetch, delete
 * branch, version tag with an optional name, optional merge to develop, and push. createControl
 * builds widgets whose set depends on flow-variant checks of operationContext. validate checks the
 * tag name, and onOk copies the widget state into package fields and preferences before closing.
 * createOperation passes the dialog to FinishHotfixOperation, which reads those fields, so onOk
 * must run first. Fetch and push can be used only when fetchAvailable is true.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;

final class FinishHotfixDialog extends AbstractDialog implements CommitValidator
{
  private final RefName                 hotfix;
  /**
   * Holder shared with FinishHotfixOperation and the owning action; a message in it becomes the
   * default tag message.
   */
  final NodeHolder commitMessage;
  private final boolean                 fetchAvailable;
  private final GitFlowConfig           integration;
  private final CommitMessagePanel2 tagMessageInput;
  private final Condition2 operationContext;
  private final ActionCallback preferences;

  private CheckBox deleteBranchCheck;
  private CheckBox fetchCheck;
  private CheckBox pushCheck;
  private CheckBox tagCheck;
  private TextField tagNameField;
  private CheckBox developCheck;

  String hotfixMessage;
  boolean deleteBranchSelected;
  boolean fetchSelected;
  boolean pushSelected;
  boolean tagSelected;
  RefName newTag;
  boolean developSelected;

  public FinishHotfixDialog(@NotNull final RefName hotfix,
                            final NodeHolder commitMessage,
                            final boolean fetchAvailable,
                            @NotNull final GitFlowConfig integration,
                            @NotNull final CommitMessagePanel2 tagMessageInput,
                            final String srcBranch,
                            @NotNull final Condition2 operationContext,
                            @NotNull final ActionCallback preferences,
                            @NotNull final WindowSettings constants,
                            @NotNull final ActionContext owner)
  {
    super(
      268437616,
      "Finish " + (srcBranch != null ? "a" : "current") + " hotfix",
      buildDescription(srcBranch, integration),
      DvcsIcons.getBugfixFinishIcon(),
      owner);

    this.hotfix = hotfix;
    this.commitMessage = commitMessage;
    this.fetchAvailable = fetchAvailable;
    this.integration = integration;
    this.tagMessageInput = tagMessageInput;
    this.operationContext = operationContext;
    this.preferences = preferences;

    // Unlike the feature dialog, this one always restores its stored size, defaulting to 550x380.
    setSize(constants.getSize("hotfix.finish", 550, 380));
    setTitle("Finish Hotfix");
    getOkButton().setText("Finish");
  }

  /**
   * Acts only on events from the tag checkbox or the name field, and is bound only when the name
   * field exists, so tagNameField is non-null here. It rejects a checked tag whose name is null or
   * does not form a valid tag ref name.
   */
  @Override
  public void validate(@NotNull final CommandEvent source) throws InvalidFileException
  {
    if (source == tagCheck || source == tagNameField)
    {
      final String newTagName = tagNameField.getText();
      if (tagCheck.isSelected() && (newTagName == null || !RefName.isValidName(RefName.tag(newTagName).getFullName())))
      {
        throw new InvalidFileException("Please enter a valid tag name.");
      }
    }
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull final Composite parent)
  {
    final Composite panel = WindowSupport.createComposite(parent);

    // The tag ref derived from the hotfix may be null, in which case the message starts empty and
    // the name field gets null text.
    final RefName tag = FlowOperations.toRemoteRef(hotfix, integration);
    final Control messageInput = tagMessageInput.createPanelWithHistory(getInputBindings(), panel);
    tagMessageInput.setText(tag != null ? defaultMessage(tag) : "");

    // Nested composite, so the tag checkbox and its name field share one row of the main layout.
    final Composite tagArea = WindowSupport.createComposite(panel);

    this.fetchCheck =
      new CheckBox(
        "Fetch latest '" + integration.getMasterName() + "' commits", panel);
    this.deleteBranchCheck =
      new CheckBox("Delete hotfix branch", panel);
    // The develop checkbox exists only in the alt flow, and every later use checks for null.
    this.developCheck = GitFlowTasks.isAltFlow(operationContext)
                        ? new CheckBox("Merge to develop", panel)
                        : null;
    this.pushCheck =
      new CheckBox(
        "Push results and remove remote hotfix branch",
        panel);
    this.tagCheck =
      new CheckBox("Create version tag", tagArea);
    // The tag name field exists only in the legacy flow.
    this.tagNameField =
      GitFlowTasks.isLegacyFlow(operationContext)
      ? new TextField("", false, tagArea)
      : null;

    if (tagNameField != null)
    {
      tagNameField.setText(tag != null ? tag.getBranchName() : null);
      tagNameField.selectAll();
    }

    // Fetch follows fetchAvailable for both its checked and enabled state, ignoring preferences.
    fetchCheck.setSelected(fetchAvailable);
    fetchCheck.setEnabled(fetchAvailable);

    deleteBranchCheck.setSelected(preferences.getBoolean("hotfix.finish.deleteBranch", true));
    tagCheck.setSelected(preferences.getBoolean("hotfix.finish.tag", true));
    if (developCheck != null)
    {
      developCheck.setSelected(preferences.getBoolean("hotfix.finish.performDevelopOperations", true));
    }

    pushCheck.setEnabled(fetchAvailable);
    // Push is checked only when it is available and the stored preference (default true) allows
    // it.
    pushCheck.setSelected(fetchAvailable && preferences.getBoolean("hotfix.finish.push", true));

    tagMessageInput.addListener(listener);
    fetchCheck.addListener(listener);
    deleteBranchCheck.addListener(listener);
    tagCheck.addListener(listener);
    if (developCheck != null)
    {
      developCheck.addListener(listener);
    }
    pushCheck.addListener(listener);

    if (tagNameField != null)
    {
      // The name field is linked to the tag checkbox, and both are bound to this validator so
      // their changes trigger validate.
      DependencyLinks.link(tagCheck, DependencyLinks.of(tagNameField));

      getBinder().bind(tagNameField, this);
      getBinder().bind(tagCheck, this);
    }

    // The tag row gets two gap columns and a fill column; the checkbox goes first, and the name
    // field, if present, goes after it.
    final GridLayoutHelper tagLayout = GridLayoutHelper.of(tagArea);
    tagLayout.addGap();
    tagLayout.addGap();
    tagLayout.addFill();

    tagLayout.startRow();
    tagLayout.labelColumn();
    tagLayout.add(tagCheck, 0, 0);
    if (tagNameField != null)
    {
      tagLayout.add(tagNameField, 0, 1);
    }

    // Main rows in order: message, fetch, delete branch, tag area, develop (alt flow only), push.
    final GridLayoutHelper layout = GridLayoutHelper.of(panel);

    layout.startRow();
    layout.add(messageInput, layout.fieldColumn(), 0);

    layout.endRow();
    layout.add(fetchCheck, layout.labelColumn(), 0);

    layout.endRow();
    layout.add(deleteBranchCheck, layout.labelColumn(), 0);

    layout.endRow();
    layout.add(tagArea, layout.labelColumn(), 0);

    if (developCheck != null)
    {
      layout.endRow();
      layout.add(developCheck, layout.labelColumn(), 0);
    }

    layout.endRow();
    layout.add(pushCheck, layout.labelColumn(), 0);

    return panel;
  }

  @Override
  protected void onOk()
  {
    this.hotfixMessage = tagMessageInput.getText();
    this.fetchSelected = fetchCheck.isSelected();
    this.deleteBranchSelected = deleteBranchCheck.isSelected();
    this.tagSelected = tagCheck.isSelected();
    // newTag is set only when tagging is checked and a name field exists; otherwise it stays null.
    this.newTag = tagSelected && tagNameField != null ? RefName.tag(tagNameField.getTextOrNull()) : null;
    // Without a develop checkbox this is false, and the preference below then stores false.
    this.developSelected = developCheck != null && developCheck.isSelected();
    this.pushSelected = pushCheck.isSelected();

    preferences.setBoolean("hotfix.finish.deleteBranch", deleteBranchSelected);
    preferences.setBoolean("hotfix.finish.tag", tagSelected);
    preferences.setBoolean("hotfix.finish.performDevelopOperations", developSelected);
    // The push preference is saved only when push was enabled, so an unavailable push does not
    // overwrite the stored choice.
    if (pushCheck.isEnabled())
    {
      preferences.setBoolean("hotfix.finish.push", pushSelected);
    }

    super.onOk();
  }

  /**
   * Both prompts use this dialog's title and action context; TagOverwriteChoice asks the user when
   * the tag already exists.
   */
  public AbstractGitFlowOperation createOperation(final BranchContext repository,
                                                  final GitFlowConfig gitFlowConfig,
                                                  final RefName ref)
  {
    final FastForwardConfirmer fastForwardChoice =
      new FastForwardConfirmer(getTitle(), getActionContext());
    final RefPredicate overwriteChoice = new TagOverwriteChoice(getTitle(), getActionContext());

    return new FinishHotfixOperation(this, repository, gitFlowConfig, operationContext, ref, fastForwardChoice, overwriteChoice);
  }

  /**
   * Example: with an empty holder and a ref whose branch name is "1.2.1", the default is "Finish
   * 1.2.1".
   */
  private String defaultMessage(@NotNull final RefName ref)
  {
    final String predefinedMessage = (String)commitMessage.get();
    if (predefinedMessage != null)
    {
      return predefinedMessage;
    }

    return "Finish " + ref.getBranchName();
  }

  /**
   * Example: master "master" and develop "develop" give a sentence ending "merge the hotfix into
   * the 'master' and 'develop' branches."
   */
  private static String buildDescription(final String srcBranch,
                                         final GitFlowConfig gitFlowConfig)
  {
    final StringBuilder sb = new StringBuilder();

    sb.append("Choose how to finish the ");
    if (srcBranch != null)
    {
      sb.append("hotfix branch '");
      sb.append(srcBranch);
      sb.append("'");
    }
    else
    {
      sb.append("current hotfix");
    }
    sb.append(". This operation will merge the hotfix into the '");
    sb.append(gitFlowConfig.getMasterName());
    sb.append("' and '");
    sb.append(gitFlowConfig.getDevelopName());
    sb.append("' branches.");

    return sb.toString();
  }
}
