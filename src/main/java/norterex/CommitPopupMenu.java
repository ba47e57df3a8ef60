package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Popup menu for files in the commit view, built in the fixed order below.
 */
public final class CommitPopupMenu extends RefMenu {

    private final RepositoryPage page;

    public CommitPopupMenu(final MenuContext menuContext, final ToolSettings toolsSettings, RepositoryPage page,
                           final Shell shell)
    {
        super(menuContext, toolsSettings, shell);
        this.page = page;
    }

    @Override
    protected void populate(final @NotNull MenuBuilder splitMenuBuilder, final Point point) {
        splitMenuBuilder.addItem(ActionKeys.OPEN);
        addItems(splitMenuBuilder);

        splitMenuBuilder.addItem(ActionKeys.SHOW_CHANGES);
        splitMenuBuilder.addItem(ActionKeys.LOG);
        splitMenuBuilder.addItem(ActionKeys.ANNOTATE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.COMMIT);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.STAGE);
        splitMenuBuilder.addItem(ActionKeys.UNSTAGE);
        splitMenuBuilder.addItem(ActionKeys.INDEX_EDITOR);
        splitMenuBuilder.addItem(ActionKeys.RENAME);
        splitMenuBuilder.addItem(ActionKeys.IGNORE);
        splitMenuBuilder.addItem(ActionKeys.ASSUME_UNCHANGED_TOGGLE);
        splitMenuBuilder.addItem(ActionKeys.SKIP_WORK_TREE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.CONFLICT_SOLVER);
        splitMenuBuilder.addItem(ActionKeys.RESOLVE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.DISCARD);
        splitMenuBuilder.addItem(ActionKeys.REMOVE);
        splitMenuBuilder.addItem(ActionKeys.DELETE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.SUBMODULE_INIT);
        splitMenuBuilder.addItem(ActionKeys.SUBMODULE_RESET);
        splitMenuBuilder.addItem(ActionKeys.SUBMODULE_REGISTER);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.SUBMODULE_DEINIT);
        splitMenuBuilder.addItem(ActionKeys.SUBMODULE_UNREGISTER);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.COPY_NAME);
        splitMenuBuilder.addItem(ActionKeys.COPY_PATH);
        splitMenuBuilder.addItem(ActionKeys.COPY_RELATIVE_PATH);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.addItem(ActionKeys.SELECT_DIRECTORY);
    }

    @Override
    protected ToolProvider createItem(final @NotNull ActionContext2 actionContext) {
        // Returning null leaves this action out of the menu.
        if(!actionContext.isAvailable())
            return null;

        // Only an explicit FALSE hidden state drops the item; TRUE or null keep it, the reverse of
        // the log menu's rule.
        if(Boolean.FALSE.equals(actionContext.isHidden()))
            return null;

        final ToolProvider provider = page.createAction(actionContext);
        // The shortcut hint follows the label after one space.
        provider.getTool().appendLabel(" " + provider.getTool().getShortcutHint());
        return provider;
    }
}
