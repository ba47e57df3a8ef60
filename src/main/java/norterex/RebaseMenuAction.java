/*
 * Menu action for rebasing the single selected branch, in two forms. create builds a top-level
 * action with no submenu. createSub builds one that also accepts a branch that is already
 * rebasing, swaps its icon to match the branch state, and fills a submenu with the rebase, abort
 * and skip items followed by the parent action. Running the action checks the repository and
 * operation applicability, then submits a RebaseStateCheck to the operation queue. That check
 * hands off to RebaseExecutor or MergingStateMessage. tryRebaseCommits is a separate entry point
 * that continues an in-progress rebase through RebaseInProgressPanel.
 */
package norterex;

import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.Resources;
import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

public final class RebaseMenuAction extends RepositoryOperations2 implements MenuContributor {
  final ChooserServices chooserServices;
  final Resources parentMenu;

  private final RebaseMenuAction parent;
  final RepositoryState4 callback;
  /**
   * True only for instances built by createSub. It lets isApplicable accept a branch in REBASING
   * mode, and RebaseExecutor passes it on to RebaseRunner.
   */
  final boolean includeCurrent;

  /**
   * These are null for the top-level action. They are set only through createSub, where populate
   * places them in the submenu.
   */
  private final ActionItem rebaseItem,
                           abortItem,
                           skipItem;

  /**
   * Returns false and does nothing unless the branch is REBASING. Otherwise it opens a
   * RebaseInProgressPanel, telling it whether the repository is not bare, starts the panel with a
   * RebaseStartJob, and returns true.
   */
  public static boolean tryRebaseCommits(BranchContext branchContext, RepositoryState4 callback, AppliedContext context) {
    if(branchContext == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(callback == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(context == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(branchContext.getOperation() != RepositoryOperation2.REBASING)
      return false;

    final RebaseInProgressPanel panel =
        new RebaseInProgressPanel(!branchContext.isBare(), callback, context.getActionContext());

    panel.open(new RebaseStartJob(panel, branchContext, context));

    return true;
  }

  public static RebaseMenuAction create(AppliedContext context, LogModel selection, ChooserServices services, RepositoryState4 callback,
                                        Resources settings) {
    if(context == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(selection == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(services == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(callback == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

    if(settings == null)
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

    // This passes includeCurrent false and no parent or submenu items, so update keeps the default
    // image and asMenuHandler returns null.
    return new RebaseMenuAction(false, selection, services, settings, context, null, null, null, null, callback);
  }

  public static RebaseMenuAction createSub(AppliedContext context, LogModel selection, ChooserServices services, RepositoryState4 callback,
                                           Resources settings, RebaseMenuAction parent, RebaseAction2 rebaseItem,
                                           RebaseAction2 abortItem, RebaseAction2 skipItem) {
    if(context == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(selection == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(services == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(callback == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

    if(settings == null)
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

    if(parent == null)
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");

    if(rebaseItem == null)
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");

    if(abortItem == null)
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");

    if(skipItem == null)
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");

    // Every submenu argument is required here because populate asserts all of them.
    return new RebaseMenuAction(true, selection, services, settings, context, parent, rebaseItem, abortItem, skipItem, callback);
  }

  private RebaseMenuAction(boolean includeCurrent, LogModel selection, ChooserServices services, Resources settings,
                           AppliedContext context, RebaseMenuAction parent, RebaseAction2 rebaseItem,
                           RebaseAction2 abortItem, RebaseAction2 skipItem, RepositoryState4 callback) {
    super(selection, context);

    if(selection == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(services == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(settings == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

    if(callback == null)
      throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");

    this.includeCurrent = includeCurrent;
    this.chooserServices = services;
    this.parentMenu = settings;

    this.rebaseItem = rebaseItem;
    this.abortItem = abortItem;
    this.skipItem = skipItem;

    this.parent = parent;
    this.callback = callback;

    selection.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return isApplicable((LogModel) model);
  }

  protected boolean isApplicable(LogModel selection) {
    if(selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    // With no single branch selected, the action doesn't apply. NORMAL mode always qualifies,
    // REBASING qualifies only for the sub instance, and any other mode is rejected.
    final Repository3 branch = selection.getSingleBranch();

    if(branch == null)
      return false;

    final RepositoryOperation2 mode = branch.getOperation();

    if(mode == RepositoryOperation2.NORMAL)
      return true;

    return this.includeCurrent && mode == RepositoryOperation2.REBASING;
  }

  @Override
  public void update() {
    super.update();

    // Only the sub instance shows the branch state in its icon. imageFor returns null for a
    // missing branch or for a mode other than NORMAL or REBASING, and then the current image is
    // kept.
    if(parent == null)
      return;

    final Image i = imageFor((LogModel)getModel());

    if(i == null)
      return;

    setImage(i);
  }

  @Override
  protected void handle(Object model) {
    applyTo((LogModel) model);
  }

  protected void applyTo(LogModel selection) {
    if(selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    final Repository3 branch = Preconditions.checkNotNull(selection.getSingleBranch());

    // There are two gates before the rebase: a failed repository check, or a true result from
    // isOperationApplicable, ends the method without queuing anything.
    if(!checkRepository(branch, RebaseTexts.getName(), context.getActionContext())) return;

    if(OperationApplicability.isOperationApplicable(branch, RebaseTexts.getName(), true, callback, context))
      return;

    runRebase(branch);
  }

  @Override
  public MenuContributor asMenuHandler() {
    // Only the sub instance acts as a submenu contributor.
    return parent != null ? this : null;
  }

  @Override
  public void populate(Menu menu, Point location) {
    if(menu == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    assert parent != null;
    assert rebaseItem != null;
    assert abortItem != null;
    assert skipItem != null;

    // Submenu order is rebase, abort, skip, a separator, then the parent action.
    final MenuBuilder builder = new MenuBuilder(false, menu);

    builder.add(rebaseItem);
    builder.add(abortItem);
    builder.add(skipItem);
    builder.addSeparator();
    builder.add(parent);
    builder.build();
  }

  private Image imageFor(LogModel selection) {
    final Repository3 branch = selection.getSingleBranch();

    if(branch != null) {
      final RepositoryOperation2 mode = branch.getOperation();

      if(mode == RepositoryOperation2.NORMAL)
        return DvcsIcons.getRebaseIcon();

      if(mode == RepositoryOperation2.REBASING)
        return DvcsIcons.getRebaseRebasingIcon();
    }

    return null;
  }

  private void runRebase(Repository3 branch) {
    final CommandSetMarker queue = context.getOperationFilter();

    // The state check carries this same queue, and RebaseRefreshJob later uses it to register the
    // runner's commands.
    queue.submit(new RebaseStateCheck(this, context.getParentWindow(), branch, queue));
  }
}
