/*
 * Cherry-picks the selected revision, built the same way as the backout action. The constructor
 * registers the action on the presenter. The include method checks for a single selection, and
 * onItemSelected opens an HgCherryPickDialog whose completion is a CherryPickRevisionJob. The
 * static startCherryPick separately checks whether a cherry-pick is already under way; if so, it
 * opens an in-progress page whose job can continue the cherry-pick.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

/**
 * Performs a cherry-pick of the selected revision.
 */
public final class CherryPickAction6 extends ExtensionAwareAction {

  /**
   * Creates the node that supplies the dialog's resolvers, from the selected commit, for each
   * cherry-pick.
   */
  private final NodeFactory resolverFactory;
  private final RepositoryContext controller;
  /**
   * Window settings handed to the dialog, unlike the Resources used by the backout action.
   */
  private final WindowSettings shortcuts;

  /**
   * Shows the in-progress page if the repository is in cherry-picking state.
   *
   * @return whether the page was shown.
   */
  public static boolean startCherryPick(HgRepository repo, ExtensionsRequest context) {
    // Both arguments are checked first; after that, any repository whose type is not
    // CHERRY_PICKING returns false without opening anything.
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    else if (repo.getRepositoryType() != RepositoryState2.CHERRY_PICKING) {
      return false;
    }
    else {
      // The page is titled "Cherry-Pick"; the third argument is the negation of repo.isVisible().
      OperationInProgressPage page = new OperationInProgressPage("Cherry-Pick", CherryPickTexts.dialogTitle(), !repo.isVisible(),
              context.getActionContext());
      // The job receives the page, repository and request, so it can continue or end the
      // cherry-pick once the page closes.
      page.open(new CherryPickOrContinueJob(page, repo, context));
      return true;
    }
  }


  /**
   * Creates a new cherry-pick action and registers it with the registry.
   *
   * @param registry The selection registry.
   * @param resolverFactory Provides resolvers to resolve node data to actions.
   * @param controller The presenters controller.
   * @param shortcuts The resources for the dialog.
   * @param context The parent action context.
   */
  public CherryPickAction6(ChangesPresenter registry,
                           NodeFactory resolverFactory, RepositoryContext controller,
                           WindowSettings shortcuts, ExtensionsRequest context) {
    // The superclass is built before the arguments are checked; each null argument then throws
    // IllegalArgumentException naming its index.
    super(registry, context);
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (resolverFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (shortcuts == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    this.resolverFactory = resolverFactory;
    this.controller = controller;
    this.shortcuts = shortcuts;
    // Registered last, once every field is assigned.
    registry.addListener(this);
  }


  /**
   * True only for a single selected item, the precondition of cherryPickSelected.
   */
  protected boolean hasSelection(ChangesPresenter registry) {
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return registry.getSingleSelected() != null;
  }


  protected void cherryPickSelected(ChangesPresenter registry) {
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Without a single selection the checkNotNull call stops here, so the action should run only
    // after include returned true.
    WorkingCopy mc = Preconditions.checkNotNull(registry.getSingleSelected());

    ChangeHandle locator = mc.createQuery();
    ActionContext context = this.request.getActionContext();

    // If RepositoryActions.isActionApplicable returns true for the commit and request, the method
    // returns before any dialog is built.
    if (RepositoryActions.isActionApplicable(mc, request)) {
      return;
    }

    // The dialog gets the commit's query, the controller, the window settings, a new node for the
    // commit, and the request's action context.
    HgCherryPickDialog dialog = new HgCherryPickDialog(locator, this.controller,
                                                     this.shortcuts, resolverFactory.createNode(mc),
                                                     context);
    dialog.open(new CherryPickRevisionJob(this, dialog, mc));
  }


  @Override
  protected boolean include(Ancestor selection) {
    // A selection that is not a ChangesPresenter throws ClassCastException.
    return hasSelection((ChangesPresenter)selection);
  }


  @Override
  protected void onItemSelected(Object obj) {
    cherryPickSelected((ChangesPresenter)obj);
  }
}
