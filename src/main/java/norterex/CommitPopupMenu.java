/*
 * Context menu for working tree files. populate adds action keys in separator-divided groups, with
 * inherited addItems inserting external tool entries right after Open. createItem decides which
 * external tools appear and has the page build their actions.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class CommitPopupMenu extends RefMenu {

    private final RepositoryPage page;

    public CommitPopupMenu(final ActionMenu menuContext, final ToolSettings toolsSettings, RepositoryPage page,
                           final Shell shell)
    {
        super(menuContext, toolsSettings, shell);
        this.page = page;
    }

    @Override
    protected void populate(final @NotNull MenuBuilder splitMenuBuilder, final Point point) {
        splitMenuBuilder.add(ActionKeys.OPEN);
        addItems(splitMenuBuilder);

        splitMenuBuilder.add(ActionKeys.SHOW_CHANGES);
        splitMenuBuilder.add(ActionKeys.LOG);
        splitMenuBuilder.add(ActionKeys.ANNOTATE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.COMMIT);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.STAGE);
        splitMenuBuilder.add(ActionKeys.UNSTAGE);
        splitMenuBuilder.add(ActionKeys.INDEX_EDITOR);
        splitMenuBuilder.add(ActionKeys.RENAME);
        splitMenuBuilder.add(ActionKeys.IGNORE);
        splitMenuBuilder.add(ActionKeys.ASSUME_UNCHANGED_TOGGLE);
        splitMenuBuilder.add(ActionKeys.SKIP_WORK_TREE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.CONFLICT_SOLVER);
        splitMenuBuilder.add(ActionKeys.RESOLVE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.DISCARD);
        splitMenuBuilder.add(ActionKeys.REMOVE);
        splitMenuBuilder.add(ActionKeys.DELETE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.SUBMODULE_INIT);
        splitMenuBuilder.add(ActionKeys.SUBMODULE_RESET);
        splitMenuBuilder.add(ActionKeys.SUBMODULE_REGISTER);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.SUBMODULE_DEINIT);
        splitMenuBuilder.add(ActionKeys.SUBMODULE_UNREGISTER);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.COPY_NAME);
        splitMenuBuilder.add(ActionKeys.COPY_PATH);
        splitMenuBuilder.add(ActionKeys.COPY_RELATIVE_PATH);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.SELECT_DIRECTORY);
    }

    @Override
    protected ToolProvider createItem(final @NotNull ExternalTool actionContext) {
        // A null result means no menu entry for this tool.
        if(!actionContext.isEnabled())
            return null;

        // The files here are working tree files: a tool only for commits (TRUE) is dropped, FALSE or
        // null keep it, as in the log menu.
        if(Boolean.TRUE.equals(actionContext.getFilter()))
            return null;

        // The page builds the provider. Its label is then passed a space and the shortcut hint, so
        // a tool labelled "Diff" with hint "Ctrl+D" gets " Ctrl+D" appended.
        final ToolProvider provider = page.createAction(actionContext);
        provider.getTool().appendLabel(" " + provider.getTool().getShortcutHint());
        return provider;
    }
}
