/*
 * Dialog for picking a log root: a ref graph tree above a checkbox that sets whether the log
 * controller includes tracked remote branches. The constructor builds the graph model with its own
 * settings and no-op hooks, createControl lays out the controls, and the repository root reaches
 * the graph only in initFocus. The checkbox starts from the controller's current flag and writes
 * each change back through RemoteBranchesToggleListener.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LogRootSelectorPanel extends BranchFilterAction {
  private final RepositoryFileMapper repository;
  private final boolean includeRemoteBranches;
  final GitLogController listModel;
  private final RefGraphModel logView;

  public LogRootSelectorPanel(@NotNull RepositoryFileMapper repository, boolean includeRemoteBranches, @NotNull GitLogController listModel, @NotNull SettingsEntry viewSettings,
                              @NotNull WindowSettings settings, @NotNull ActionContext uiState) {
    super(listModel, new SwitchableObservable(), uiState);

    this.repository = repository;
    this.includeRemoteBranches = includeRemoteBranches;
    this.listModel = listModel;
    this.logView = RefGraphModel.create(viewSettings, getOwner(), new RefGraphBuilder(true, false, true, true, false,
        MetaRefsPolicy.DEFAULT, RefGraphHook.NO_OP), RefGraphHook.NO_OP);

    // The size is read from the window settings under this key, with 400 by 330 as the default.
    setSize(settings.getSize("git.log.rootSelector", 400, 330));
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    Composite panel = WindowSupport.createComposite(parent);

    final Control treeTableControl = logView.createControl(panel);
    logView.setSelectionModel(null, new ActionGroupMenu());

    // The checkbox drives the controller only; the includeRemoteBranches field is used solely as
    // the second setShowFlag argument.
    final CheckBox checkboxField = new CheckBox("Include tracked remote branches", panel);
    checkboxField.setSelected(listModel.isIncludeTrackedBranches());
    checkboxField.addListener(new RemoteBranchesToggleListener(this, checkboxField));
    checkboxField.addFilter(AccountFilter.all());

    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    layout.applyMargins();
    layout.applySpacing();
    layout.growColumns();
    layout.growRows();
    layout.attach(treeTableControl, 0, 0);
    layout.attach(checkboxField, 2, 0);

    return panel;
  }

  @Override
  protected void initFocus() {
    super.initFocus();
    // The root is set once the dialog shows rather than in the constructor, so each opening reloads
    // the graph for this repository.
    logView.setShowFlag(repository, includeRemoteBranches, true);
  }
}
