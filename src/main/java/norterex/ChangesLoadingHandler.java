/*
 * Fills a branches popup menu in a fixed order: main toolbar actions, then pull-request items and
 * a separator when a change list is given, then context actions, a separator, and finally
 * selection actions. The pull-request and selection items need exactly one selected branch from
 * the tree controller.
 */
package norterex;

import com.miratra.core.gui.ActionSink;
import com.miratra.core.gui.MenuBuilder;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChangesLoadingHandler extends RevisionCompareActions {
  final MainMenuBuilder2 listener;
  final PullRequestMenuBuilder changeLoader;
  final RepositoryView2 owner;

  ChangesLoadingHandler(RepositoryView2 owner, ToolSettings toolSettings, AppliedContext context, FileOpener fileOpener, MainMenuBuilder2 listener,
                        PullRequestMenuBuilder changeLoader) {
    super(toolSettings, context, fileOpener);
	this.owner = owner;

    this.listener = listener;
    this.changeLoader = changeLoader;
  }

  @Override
  public void process(@Nullable List changes, @NotNull ActionSink sink) {
    // The branches popup hands in a MenuBuilder (ContextMenuPopulator).
    MenuBuilder target = (MenuBuilder) sink;
    listener.addMainToolBarActions(target);

    // The branch is looked up only when a change list exists, so a null list leaves it null and
    // skips both the pull-request items and the selection actions.
    Repository3 repository = changes != null ? owner.treeController.getSingleBranch() : null;
    if (changes != null) {
      if (repository != null) {
        changeLoader.addMenuItems(changes, target, repository, owner.presenter.getSelection());
      }

      // The separator is added for any non-null change list, even when no single branch was found.
      target.addSeparator();
    }
    listener.addContextToolBarActions(target);

    target.addSeparator();
    if (repository != null) {
      addSelectionActions(changes, repository, target);
    }
  }
}
