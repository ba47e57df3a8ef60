/*
 * Backs out the single revision selected in a changes presenter. The constructor stores its
 * collaborators and registers the action as a listener on the presenter. The include method
 * reports a selection only while the presenter has one single selected item. The onItemSelected
 * method casts its argument back to the presenter and calls backoutSelected, which opens a
 * BackoutDialog for the selected commit. On confirmation, a BackoutCompletion queues the actual
 * backout.
 */
package norterex;

import com.miratra.core.gui.Resources;

/**
 * Performs a backout of the selected revision.
 */
public final class BackoutAction extends ExtensionAwareAction {

  /**
   * Creates the node that supplies the dialog's resolvers, from the selected commit, each time a
   * backout starts.
   */
  private final NodeFactory resolverFactory;
  private final RepositoryContext controller;
  private final Resources shortcuts;

  /**
   * Creates a new backout action and registers it with the registry.
   *
   * @param registry The selection registry.
   * @param resolverFactory Provides resolvers to resolve node data to actions.
   * @param controller The presenters controller.
   * @param shortcuts The resources for the dialog.
   * @param context The parent action context.
   */
  public BackoutAction(ChangesPresenter registry,
                       NodeFactory resolverFactory, RepositoryContext controller,
                       Resources shortcuts, ExtensionsRequest context) {
    // The superclass gets the registry and context before the null checks; each null argument is
    // then rejected with IllegalArgumentException naming its index.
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
    // Registering happens last, after every field is assigned, so the presenter never calls back
    // into a half-built action.
    registry.addListener(this);
  }


  /**
   * True only when the presenter has one single selected item, which is exactly the precondition
   * backoutSelected depends on.
   */
  protected boolean hasSelection(ChangesPresenter registry) {
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return registry.getSingleSelected() != null;
  }


  protected void backoutSelected(ChangesPresenter registry) {
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // With no single selection the checkNotNull call stops here, so callers must have seen include
    // return true.
    WorkingCopy mc = Preconditions.checkNotNull(registry.getSingleSelected());

    ChangeHandle locator = mc.createQuery();
    ActionContext context = this.request.getActionContext();

    // When RepositoryActions.isActionApplicable returns true for this commit and request, the
    // method returns and no dialog opens.
    if (RepositoryActions.isActionApplicable(mc, request)) {
      return;
    }

    // The dialog gets the commit's query, the controller, the resources and a freshly created
    // node, plus the request's action context read above.
    BackoutDialog dialog = new BackoutDialog(locator, this.controller,
                                             this.shortcuts, resolverFactory.createNode(mc),
                                             context);
    // The completion keeps this action, the dialog and the commit, so it can read the chosen
    // revision once the dialog is confirmed.
    dialog.open(new BackoutCompletion(this, dialog, mc));
  }


  /**
   * The selection is cast to ChangesPresenter; any other type throws ClassCastException.
   */
  @Override
  protected boolean include(Ancestor selection) {
    return hasSelection((ChangesPresenter)selection);
  }


  @Override
  protected void onItemSelected(Object obj) {
    backoutSelected((ChangesPresenter)obj);
  }
}
