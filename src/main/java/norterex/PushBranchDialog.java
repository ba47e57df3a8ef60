/*
 * Asks which remote path to push one branch or bookmark to, and whether to force the push. The
 * constructor puts the pair's second element into the title. createControl builds a remote
 * selector, preselected from the SelectionStore, and a force checkbox. onOk copies both choices
 * into fields and saves the chosen name back to the store. getResult and isForce return real
 * values only after onOk has run.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog to push a branch or bookmark to a remote repository.
 */
final class PushBranchDialog extends AbstractDialog {

  private final PathConfig repository;
  private final SelectionStore selectionStore;
  private ItemSelector branchPanel;
  private CheckBox optionsPanel;
  /**
   * Both are set only in onOk, so they stay null and false until the user confirms.
   */
  private NamedRemotePath result;
  private boolean force;

  public PushBranchDialog(@NotNull SelectionStore selectionStore, @NotNull PathConfig repository, @NotNull TextPair pair,
                          boolean bookmark, @NotNull ActionContext context) {
    // resizable only when there is more than one remote repository
    super(0x10000860 | (hasMultipleHeads(repository) ? 16 : 0),
        buildTitle(pair, bookmark), buildDescription(bookmark), DvcsIcons.getPushIcon(), context);
    this.selectionStore = selectionStore;
    this.repository = repository;
    setTitle(PushLabels.getPushLabel());
    getOkButton().setText(PushLabels.getDefaultLabel());
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    Composite panel = WindowSupport.createComposite(parent);

    branchPanel = new ItemSelector(PullLabels.repositoryLabel(), repository, panel, true);

    // Restores the remote chosen last time; a stored name with no matching entry in the config is
    // ignored and the selector keeps its default.
    String selectedName = selectionStore.getSelectedName();
    if (selectedName != null) {
      NamedRemotePath entry = repository.findEntry(selectedName);
      if (entry != null) {
        branchPanel.setSelected(entry);
      }
    }
    var selectorPanel = branchPanel.getPanel();

    // force
    optionsPanel = new CheckBox(PushLabels.getForcePushLabel(), panel);

    // let the OK button react to changes
    branchPanel.addChangeListener(listener);
    optionsPanel.addListener(listener);

    final GridLayoutHelper grid = GridLayoutHelper.of(panel);
    grid.beginGrid();
    grid.setMargins();
    grid.setSpacing();

    // A missing selector panel just skips its row, leaving the checkbox as the only grid content.
    if (selectorPanel != null) {
      grid.add(selectorPanel, grid.getRow(), 0);
      grid.endRow();
    }

    grid.add(optionsPanel.getControl(), grid.getRow(), 0, 1, 3, false, true, false, false);

    return panel;
  }

  @Override
  protected void onOk() {
    this.result = branchPanel.getSelected();
    force = optionsPanel.isSelected();

    // Saving the name here lets a later dialog given this store preselect the same remote.
    selectionStore.setSelectedName(result.getName());
    super.onOk();
  }

  @NotNull
  public NamedRemotePath getResult() {
    return result;
  }

  public boolean isForce() {
    return force;
  }

  private static String buildTitle(@NotNull TextPair pair, boolean bookmark) {
    if (bookmark) {
      return "Push bookmark '" + pair.getSecond() + "' to remote repository";
    }
    else {
      return "Push branch '" + pair.getSecond() + "' to remote repository";
    }
  }

  private static String buildDescription(boolean bookmark) {
    if (bookmark) {
      return "Push all changesets from the selected bookmark to a remote repository.";
    }
    return "Push all changesets from the selected branch to a remote repository.";
  }

  /**
   * True for two or more entries; with one entry it yields false, so the constructor adds nothing
   * to the base style.
   */
  private static boolean hasMultipleHeads(@NotNull PathConfig config) {
    return config.getEntries().size() > 1;
  }
}
