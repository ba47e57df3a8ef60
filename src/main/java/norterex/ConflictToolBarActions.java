/*
 * Registers every action of the conflict solver window under an action id and lays out a subset of
 * them as a toolbar. The constructor wires each id to an action built over the shared
 * ConflictView, the conflict model's view options, the search settings or the window callbacks.
 * createToolBar then looks those ids up through getActions, and refresh asks every registered item
 * to update itself. The static sharedContext menu is passed to the window menu and is the parent
 * of every menu getActions builds, so all instances of this class use the same one.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class ConflictToolBarActions extends ActionRegistry {

    private static final ActionGroupMenu sharedContext = new ActionGroupMenu();

    /**
     * Also registered under RESOLVE; getActionGroup returns this same instance.
     */
    private final GitActionGroup actionGroup;
    private final ConflictSolverActions toolSet;

    public ConflictToolBarActions(ConflictView conflictView, ActionContext context, ConflictModel repository, GitOperations gitOps, CompareWindowContext callbacks, com.miratra.core.gui.WindowSettings props, final ConflictSolverActions handler, ResultHandler repositorySetter, SearchSettings styles) {
        // Every parameter is required; the number in each message is the parameter's zero-based
        // position.
        if (conflictView == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        if (gitOps == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        if (callbacks == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        if (props == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        if (handler == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        if (repositorySetter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        if (styles == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        toolSet = handler;
        actionGroup = new GitActionGroup(gitOps, context);
        // The window menu is built from the shell and the handler's title and id, and gets the
        // static sharedContext, which the toolbar menus also use as their parent.
        register(WindowMenuActions.WINDOW_MENU, WindowMenuActions.create(context.getShell(), handler.getWindowTitle(), handler.getWindowId(), sharedContext, props, context));
        // One FindAction is registered under FIND and also supplies the FIND_NEXT and
        // FIND_PREVIOUS actions below, so all three come from the same object.
        FindAction fileActions = new FindAction(conflictView, styles, context);
        register(ConflictSolverActions.RESOLVE, actionGroup);
        register(com.miratra.core.gui.ActionId.PREFERENCES, callbacks.getPreferencesHandler());
        // CHECK_UPDATES is registered only when UPDATE_CHECK_ENABLED is set, so code that looks up
        // that id must cope with it being absent.
        if (com.miratra.core.gui.ActionId.UPDATE_CHECK_ENABLED) {
            register(com.miratra.core.gui.ActionId.CHECK_UPDATES, new AbstractCompareDialog.ApplicationAction(com.miratra.core.gui.ActionId.CHECK_UPDATES));
        }
        register(com.miratra.core.gui.ActionId.ABOUT, callbacks.getAboutHandler());
        register(com.miratra.core.gui.ActionId.EXIT, new AbstractCompareDialog.ApplicationAction(com.miratra.core.gui.ActionId.EXIT));
        register(EditActionIds.UNDO, new UndoAction(conflictView));
        register(EditActionIds.REDO, new RedoAction(conflictView));
        register(EditActionIds.CUT, new CutAction(conflictView));
        register(EditActionIds.COPY, new CopyAction(conflictView));
        register(EditActionIds.PASTE, new PasteAction(conflictView));
        // The boolean picks the side, true for left and false for right; GoToChangeAction and
        // GoToConflictAction below use true for next and false for previous.
        register(ViewActionIds.APPLY_FROM_LEFT, new ApplyChangeAction(conflictView, true));
        register(ViewActionIds.APPLY_FROM_RIGHT, new ApplyChangeAction(conflictView, false));
        // Each id maps to the ResolveMode of the same name.
        register(ConflictSolverActions.TAKE_LEFT, new ResolveBlockAction(ResolveMode.LEFT, conflictView));
        register(ConflictSolverActions.TAKE_RIGHT, new ResolveBlockAction(ResolveMode.RIGHT, conflictView));
        register(ConflictSolverActions.TAKE_RIGHT_THEN_LEFT, new ResolveBlockAction(ResolveMode.RIGHT_THEN_LEFT, conflictView));
        register(ConflictSolverActions.TAKE_LEFT_THEN_RIGHT, new ResolveBlockAction(ResolveMode.LEFT_THEN_RIGHT, conflictView));
        // The toggles switch the view options of the window's conflict model.
        register(ViewActionIds.IGNORE_WHITESPACE, new ToggleOptionAction(conflictView, repository.getViewOptions().getIgnoreWhitespace()));
        register(ViewActionIds.IGNORE_CASE, new ToggleOptionAction(conflictView, repository.getViewOptions().getIgnoreCase()));
        // Go-to-line gets the conflict model as well as the view, unlike the other edit actions.
        register(EditActionIds.GO_TO_LINE, GoToLineAction.create(conflictView, repository, context));
        register(EditActionIds.FIND, fileActions);
        register(EditActionIds.FIND_NEXT, fileActions.getFindNextAction());
        register(EditActionIds.FIND_PREVIOUS, fileActions.getFindPreviousAction());
        register(EditActionIds.REPLACE, new ReplaceAction(conflictView, styles, context));
        register(EditActionIds.SELECT_ALL, new SelectAllAction(conflictView));
        register(ViewActionIds.PREVIOUS_CHANGE, new GoToChangeAction(conflictView, false));
        register(ViewActionIds.NEXT_CHANGE, new GoToChangeAction(conflictView, true));
        register(ConflictSolverActions.PREVIOUS_CONFLICT, new GoToConflictAction(conflictView, false));
        register(ConflictSolverActions.NEXT_CONFLICT, new GoToConflictAction(conflictView, true));
    }

    public GitActionGroup getActionGroup() {
        return actionGroup;
    }

    /**
     * The ids added here name actions the constructor registered; bind receives those actions
     * through getActions, so an id that was never registered has nothing to bind.
     */
    public Control createToolBar(Shell shell) {
        final ToolBarBinder builder = new ToolBarBinder();
        builder.addAction(ConflictSolverActions.RESOLVE);
        builder.addSeparator(false);
        builder.addAction(ViewActionIds.PREVIOUS_CHANGE);
        builder.addAction(ViewActionIds.NEXT_CHANGE);
        builder.addAction(ViewActionIds.IGNORE_WHITESPACE);
        builder.addSeparator(false);
        builder.addAction(ViewActionIds.APPLY_FROM_LEFT);
        builder.addAction(ViewActionIds.APPLY_FROM_RIGHT);
        builder.addSeparator(false);
        builder.addAction(ConflictSolverActions.TAKE_RIGHT);
        builder.addAction(ConflictSolverActions.TAKE_LEFT);
        builder.addAction(ConflictSolverActions.TAKE_LEFT_THEN_RIGHT);
        builder.addAction(ConflictSolverActions.TAKE_RIGHT_THEN_LEFT);
        // The separator before conflict navigation is the only one passed true.
        builder.addSeparator(true);
        builder.addAction(ConflictSolverActions.PREVIOUS_CONFLICT);
        builder.addAction(ConflictSolverActions.NEXT_CONFLICT);
        // The SWT ToolBar is created on the given shell and returned for the caller to place in
        // its layout.
        ToolBar toolBar = com.miratra.core.gui.WindowSupport.createToolBar(shell);
        builder.bind(new ToolBarItems(toolBar, true), getActions());
        return toolBar;
    }

    /**
     * Recomputes the enablement of the registered actions.
     */
    public void refresh() {
        for (ActionItem item : getItems()) {
            item.update();
        }
    }

    /**
     * The registered actions, in their order, as the toolbar takes them.
     */
    private ActionMenu getActions() {
        // Builds a fresh menu on every call with sharedContext as its parent, so items registered
        // after an earlier call appear in the next one.
        final ActionGroupMenu actions = new ActionGroupMenu(sharedContext);
        for (ActionItem item : getItems()) {
            actions.add(item);
        }
        return actions;
    }
}
