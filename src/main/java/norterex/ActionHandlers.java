/*
 * Static factories for handlers that several jobs return; the class cannot be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Results shared by several jobs.
 */
public final class ActionHandlers {

  private ActionHandlers() {
  }

  /**
   * The result of initializing a submodule without updating it: the user is told that its work
   * tree need not be at the registered commit, and which action resets it there; the formatter
   * gives that action's label as the menus show it.
   */
  @NotNull
  public static ActionHandler create(@NotNull TextFormatter formatter) {
    // formatter.format runs when the handler runs, not when it is created, so the label reflects
    // the bindings at that moment; the dialog opens in the context passed to run.
    return context -> Dialogs.showInfo(SubmoduleTexts.getInitializeName(), "The submodule has been initialized.",
                                       "Its working tree is not necessarily at the commit registered in the parent repository. To reset it to the registered commit, use "
                                       + formatter.format(ActionKeys.SUBMODULE_RESET) + ".", false, context);
  }
}
