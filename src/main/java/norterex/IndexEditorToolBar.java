/*
 * Builds the index editor's action bar. Its constructor creates the IndexEditorState and registers
 * one handler for each key that IndexEditorActions defines, on the shared action registry. The
 * handlers are built mostly on the RepositoryModel, with window actions taken from the TaskOwner.
 * IndexEditor calls initialize after setting the files and setRepository from initView, so the
 * menus are installed once the shell exists. createToolBar lays out the subset of keys shown as
 * buttons.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.GuiResources;
import com.miratra.core.gui.WindowSupport;

final class IndexEditorToolBar extends ActionBarBase
{
    @NotNull
    private final IndexEditorState editor;
    @NotNull
    private final IndexEditorActions actions;
    /**
     * A single static helper is shared by every toolbar instance; it is passed to the base class
     * and to the layout customizer.
     */
    @NotNull
    private static final ActionBarHelper helper = new ActionBarHelper();

    public IndexEditorToolBar(@NotNull RepositoryModel repositoryModel, @NotNull ActionContext actionContext, @NotNull java.util.function.Supplier<?> stateSource, @NotNull ActivationListener activationListener, @NotNull TaskOwner repositoryView, @NotNull IndexEditorActions actions, @NotNull ResultHandler resultHandler, @NotNull LocalRepository viewPrefs, @NotNull GuiResources guiResources) {
        super(actions.getActionRegistry(), IndexEditorToolBar.helper, resultHandler);
        this.actions = actions;
        // The edit state is created here, so any window built on this toolbar reaches it only
        // through getEditor.
        this.editor = new IndexEditorState(repositoryModel, activationListener, actionContext);
        this.register(ActionBarLayout.CUSTOMIZE, ActionBarLayout.createLayout(this.getRegistry(), actions.getMenuRegistry(), actions.getActionRegistry(), IndexEditorToolBar.helper, guiResources, actionContext));
        final DiffCommands diffCommands = new DiffCommands(repositoryModel, viewPrefs, actionContext);
        // The edit state itself handles Save.
        this.register(IndexEditorActions.SAVE, this.editor);
        this.register(CommonActions.CLOSE_WINDOW, repositoryView.getCloseAction());
        // Full-screen is registered only where CommonActions reports support for it; the other
        // window actions always are.
        if (CommonActions.FULL_SCREEN_SUPPORTED) {
            this.register(CommonActions.TOGGLE_FULL_SCREEN, repositoryView.getFullScreenAction());
        }
        this.register(CommonActions.MINIMIZE_WINDOW, repositoryView.getMinimizeAction());
        this.register(CommonActions.ZOOM_WINDOW, repositoryView.getZoomAction());
        // Stage, unstage, discard and revert share one action class and differ only by the
        // Transfer value.
        this.register(ActionKeys.STAGE, new IndexTextAction(IndexTextAction.Transfer.STAGE, repositoryModel));
        this.register(ActionKeys.UNSTAGE, new IndexTextAction(IndexTextAction.Transfer.UNSTAGE, repositoryModel));
        this.register(ActionKeys.DISCARD, new IndexTextAction(IndexTextAction.Transfer.DISCARD, repositoryModel));
        this.register(ActionKeys.COMMIT, new IndexCommitAction(repositoryModel));
        this.register(ActionKeys.REVERT, new IndexTextAction(IndexTextAction.Transfer.REVERT, repositoryModel));
        // true moves a change toward the working tree, matching RepositoryModel.moveChange.
        this.register(ViewActionKeys.MOVE_RIGHT, new MoveChangeAction(repositoryModel, true));
        this.register(ViewActionKeys.MOVE_LEFT, new MoveChangeAction(repositoryModel, false));
        this.register(IndexEditorActions.LAYOUT_ALL, new LayoutAction(LayoutMode.ALL, repositoryModel));
        this.register(IndexEditorActions.LAYOUT_LEFT_MERGE, new LayoutAction(LayoutMode.LEFT_MERGE, repositoryModel));
        this.register(IndexEditorActions.LAYOUT_LEFT_RIGHT_ABOVE_MERGE, new LayoutAction(LayoutMode.LEFT_RIGHT_ABOVE_MERGE, repositoryModel));
        this.register(IndexEditorActions.LAYOUT_RIGHT_MERGE, new LayoutAction(LayoutMode.RIGHT_MERGE, repositoryModel));
        // The revision selectors cast the state to RepositoryFile, the edited entry, so stateSource must
        // yield a RepositoryFile or construction fails with ClassCastException.
        this.register(ViewActionKeys.SELECT_FIRST_REVISION, new SelectRevisionAction(repositoryModel, (((RepositoryFile) stateSource.get()).getRevisions()).getFirst()));
        this.register(ViewActionKeys.SELECT_SECOND_REVISION, new SelectRevisionAction(repositoryModel, (((RepositoryFile) stateSource.get()).getRevisions()).getSecond()));
        // The delete action takes the supplier itself rather than one value taken from it.
        this.register(ActionKeys.DELETE, DeleteAction.create(repositoryModel, stateSource, actionContext));
        // One DiffCommands object serves the plain diff, and its left and right actions serve the
        // two side diffs.
        this.register(ActionKeys.DIFF, diffCommands);
        this.register(ActionKeys.DIFF_LEFT, diffCommands.getLeftAction());
        this.register(ActionKeys.DIFF_RIGHT, diffCommands.getRightAction());
        this.register(ActionKeys.RESET, new ResetAction(repositoryModel, viewPrefs, actionContext));
        this.register(ActionKeys.REFRESH, new RefreshAction(repositoryModel, actionContext));
        // false jumps backward and true forward, matching RepositoryModel.jumpToChange.
        this.register(ViewActionKeys.PREVIOUS_CHANGE, new JumpToChangeAction(repositoryModel, false));
        this.register(ViewActionKeys.NEXT_CHANGE, new JumpToChangeAction(repositoryModel, true));
    }

    public IndexEditorState getEditor() {
        return this.editor;
    }

    /**
     * Lets the views of the registered actions ask their state again, once the window is built.
     */
    public void initialize() {
        for (final ActionItem item : this.getHelper().getActions()) {
            item.update();
        }
    }

    /**
     * Reports the edit state again once the window is shown, for its title and the Save action.
     */
    public void onVisible() {
        this.editor.refreshState();
    }

    public Control createToolBar(final Shell shell) {
        final ToolBarBinder binder = new ToolBarBinder();
        // Toolbar order: Save, then previous change, next change and first-revision selection,
        // then move right and move left.
        binder.add(IndexEditorActions.SAVE);
        // Each addSeparator(false) call starts a new unseparated run of items, dividing save,
        // navigation and move buttons.
        binder.addSeparator(false);
        binder.add(ViewActionKeys.PREVIOUS_CHANGE);
        binder.add(ViewActionKeys.NEXT_CHANGE);
        binder.add(ViewActionKeys.SELECT_FIRST_REVISION);
        binder.addSeparator(false);
        binder.add(ViewActionKeys.MOVE_RIGHT);
        binder.add(ViewActionKeys.MOVE_LEFT);
        final ToolBar bar = WindowSupport.createToolBar(shell);
        // Binding through the shared helper connects each button to the action registered for its
        // key.
        binder.bind(new ToolBarItems(bar, true), this.getHelper());
        return bar;
    }

    public void setRepository(final MenuKit repositoryView) {
        // IndexEditorActions fills the view's tools menu and installs the menus on its command
        // context.
        this.actions.runAction(this.getHelper(), repositoryView);
    }
}
