/*
 * Repository-level context menu. populate adds repository, commit, log, remote and settings
 * actions in separator-divided groups, with inherited addItems placing external tools after Open.
 * createItem filters tools differently for repository roots than for other entries.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class LogPopupMenu extends RefMenu {

    private final RepositoryPage page;

    public LogPopupMenu(final ActionMenu menuContext, final ToolSettings toolsSettings, RepositoryPage page,
                        final Shell shell)
    {
        super(menuContext, toolsSettings, shell);
        this.page = page;
    }

    @Override
    protected void populate(final @NotNull MenuBuilder splitMenuBuilder, final Point point) {
        // Menu order follows the order of these adds.
        splitMenuBuilder.add(ActionKeys.REPOSITORY_OPEN);
        splitMenuBuilder.add(ActionKeys.REPOSITORY_OPEN_IN_NEW_WINDOW);
        splitMenuBuilder.add(ActionKeys.OPEN);
        addItems(splitMenuBuilder);
        splitMenuBuilder.add(ActionKeys.REPOSITORY_CLOSE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.COMMIT);
        splitMenuBuilder.add(ActionKeys.LOG);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.REPOSITORY_FAVORITE);
        splitMenuBuilder.add(ActionKeys.REPOSITORY_MOVE);
        splitMenuBuilder.add(ActionKeys.REPOSITORY_RENAME);
        splitMenuBuilder.add(ActionKeys.REPOSITORY_REMOVE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.ADD);
        splitMenuBuilder.add(ActionKeys.IGNORE);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.FETCH);
        splitMenuBuilder.add(ActionKeys.PUSH);
        splitMenuBuilder.add(ActionKeys.SYNC);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.REFRESH);

        splitMenuBuilder.addSeparator();
        splitMenuBuilder.add(ActionKeys.REPOSITORY_SETTINGS);
    }

    @Override
    protected ToolProvider createItem(final @NotNull ExternalTool actionContext) {
        // For repository root tools both checks are skipped, so a disabled tool or one with filter
        // TRUE still appears. Other tools are kept only when enabled and with filter FALSE or
        // null.
        if(!actionContext.isRepositoryRoot()) {

            if(!actionContext.isEnabled())
                return null;

            if(Boolean.TRUE.equals(actionContext.getFilter()))
                return null;
        }

        // Same label handling as the commit menu: a space and the tool's shortcut hint are passed
        // to appendLabel.
        final ToolProvider provider = page.createAction(actionContext);
        provider.getTool().appendLabel(" " + provider.getTool().getShortcutHint());
        return provider;
    }
}
