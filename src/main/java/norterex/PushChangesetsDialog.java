/*
 * Asks for a remote path, for what to push (the current bookmark, the current branch or all local
 * branches) and for whether to force. createControl builds the remote selector, preselected from
 * the SelectionStore, and three radio buttons. Whether each button is enabled depends on which of
 * the passed branch and bookmark are non-null. onOk turns the chosen button into a PushTarget and
 * ref name and saves the remote name to the store. The getters mean something only after onOk.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog to push local changesets to a remote repository.
 */
final class PushChangesetsDialog extends AbstractDialog {

  private final PathConfig repository;
  /**
   * Either may be null; a null ref disables its radio button and leaves its label without a quoted
   * name.
   */
  private final HgRefName branch;
  private final HgRefName bookmark;
  private final SelectionStore selectionStore;
  private ItemSelector branchPanel;
  private RadioButton currentBranchButton;
  private RadioButton bookmarkButton;
  private CheckBox optionsPanel;
  private NamedRemotePath result;
  private boolean force;
  /**
   * Left null together with target when all local branches are chosen.
   */
  private PushTarget pushType;
  private HgRefName target;

  public PushChangesetsDialog(@NotNull SelectionStore selectionStore, @NotNull PathConfig repository,
                              HgRefName branch, HgRefName bookmark, @NotNull ActionContext context) {
    // resizable only when there is more than one remote repository
    super(0x10000860 | (hasMultipleHeads(repository) ? 16 : 0),
        "Push local changesets to a remote repository", "Select which local branch(es) should be pushed to the origin repository.",
        DvcsIcons.getPushIcon(), context);
    this.selectionStore = selectionStore;
    this.repository = repository;
    this.branch = branch;
    this.bookmark = bookmark;
    setTitle(PushLabels.getPushLabel());
    getOkButton().setText(PushLabels.getDefaultLabel());
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    Composite panel = WindowSupport.createComposite(parent);

    branchPanel = new ItemSelector(PullLabels.repositoryLabel(), repository, panel, true);

    String selectedName = selectionStore.getSelectedName();
    if (selectedName != null) {
      NamedRemotePath entry = repository.findEntry(selectedName);
      if (entry != null) {
        branchPanel.setSelected(entry);
      }
    }

    final RadioGroup group = new RadioGroup();
    bookmarkButton = new RadioButton("Current bookmark" + (bookmark != null ? (" '" + bookmark.getName() + "'") : ""),
        group, panel
    );
    bookmarkButton.setEnabled(bookmark != null);
    currentBranchButton = new RadioButton("Current branch" + (branch != null ? (" '" + branch.getName() + "'") : ""), group, panel);
    currentBranchButton.setEnabled(branch != null);
    final RadioButton allBranchesButton = new RadioButton("All local branches", group, panel);

    // Selection order gives the bookmark priority: the branch is selected first, then replaced by
    // the bookmark if one exists. With both refs present the bookmark ends up selected; with
    // neither, all local branches.
    if (currentBranchButton.isEnabled()) {
      currentBranchButton.select();
    }

    if (bookmarkButton.isEnabled()) {
      bookmarkButton.select();
    }
    else if (!currentBranchButton.isEnabled()) {
      allBranchesButton.select();
    }

    // force
    optionsPanel = new CheckBox(PushLabels.getForcePushLabel(), panel);

    // let the OK button react to changes
    branchPanel.addChangeListener(listener);
    currentBranchButton.addListener(listener);
    bookmarkButton.addListener(listener);
    allBranchesButton.addListener(listener);
    optionsPanel.addListener(listener);

    var selectorPanel = branchPanel.getPanel();

    final GridLayoutHelper grid = GridLayoutHelper.of(panel);
    grid.beginGrid();
    grid.setMargins();
    grid.setSpacing();

    // A missing selector panel just skips its row.
    if (selectorPanel != null) {
      grid.add(selectorPanel, grid.getRow(), 0);
      grid.endRow();
    }

    grid.add(bookmarkButton, grid.getRow(), 0, 1, 3);
    grid.nextRow();
    grid.add(currentBranchButton, grid.getRow(), 0, 1, 3);
    grid.nextRow();
    grid.add(allBranchesButton, grid.getRow(), 0, 1, 3);
    grid.endRow();
    grid.add(optionsPanel.getControl(), grid.getRow(), 0, 1, 3, false, true, false, false);

    return panel;
  }

  @Override
  protected void onOk() {
    this.result = branchPanel.getSelected();
    force = optionsPanel.isSelected();

    // Only one button of the group is selected at a time, so the order of these checks does not
    // change the outcome; the all-branches button falls to the else branch.
    if (currentBranchButton.isSelected()) {
      pushType = PushTarget.BRANCH;
      target = branch;
    }
    else if (bookmarkButton.isSelected()) {
      pushType = PushTarget.BOOKMARK;
      target = bookmark;
    }
    else {
      // These nulls reach PushJob unchanged through PushFormAction.
      pushType = null;
      target = null;
    }

    // Persisted so the next dialog given this store preselects this remote.
    selectionStore.setSelectedName(result.getName());
    super.onOk();
  }

  public PushTarget getPushType() {
    return pushType;
  }

  public HgRefName getTarget() {
    return target;
  }

  @NotNull
  public NamedRemotePath getResult() {
    return result;
  }

  public boolean isForce() {
    return force;
  }

  /**
   * Counts configured entries; it is true for two or more.
   */
  private static boolean hasMultipleHeads(@NotNull PathConfig config) {
    return config.getEntries().size() > 1;
  }
}
