/*
 * Commit-log action that pushes refs to a chosen target. Like the plain push action, it applies to
 * a working tree whose view holds refs or commits, but it sends the heads and selected commits
 * through PushController.pushRefs with false. openMenu fills a context menu using the action
 * registered under pushTo; createItem wraps each ref in a PushToTask.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import com.miratra.core.gui.ContextMenu;

final class PushToAction extends CommitActionBase<CommitListModel2> implements RefAction {

	final PushController engine;

	public static void openMenu(Point screenPt, CommitListModel2 model, ContextMenu contextMenu, ActionGroupMenu commitMenu) {
		// The cast throws ClassCastException if another type is registered under pushTo; the third
		// flag is true here, unlike PushAction.openMenu.
		MenuPopulator.addRefItems(screenPt, model, contextMenu, commitMenu, true, true, true, true, true, (PushToAction)commitMenu.getAction(ActionKeys2.pushTo));
	}

	public PushToAction(CommitListModel2 model, AppliedContext ctx, RepoSettings settings, LocalChangesState changesState, RepositoryOpener repositoryOpener, Config2 cfg, HostingProviderRegistry provider) {
		super(model);
		
		if(model == null)
			throw new IllegalArgumentException("model");
		
		if(ctx == null)
			throw new IllegalArgumentException("ctx");
		
		if(settings == null)
			throw new IllegalArgumentException("settings");
		
		if(changesState == null)
			throw new IllegalArgumentException("changesState");
		
		if(repositoryOpener == null)
			throw new IllegalArgumentException("repositoryOpener");
		
		if(cfg == null)
			throw new IllegalArgumentException("cfg");
		
		if(provider == null)
			throw new IllegalArgumentException("provider");
		
		engine = new PushController(settings, changesState, repositoryOpener, ctx, cfg, new RemoteSetup(ctx, provider, cfg));
		// The action listens to the model only after engine is assigned.
		model.addListener(this);
	}

	@Override
	protected boolean isApplicable(CommitListModel2 model) {
		if (model == null)
			throw new IllegalArgumentException("model");

		final ViewMode viewMode = model.getViewMode();
		return model.isWorkingTree() && (viewMode.hasRefs() || viewMode.hasCommits());
	}

	@Override
	protected boolean isEnabled(CommitListModel2 model) {
		if (model == null)
			throw new IllegalArgumentException("model");
		
		// No extra enabled rule: it is enabled whenever isApplicable is true.
		return isApplicable(model);
	}

	@Override
	protected void execute(CommitListModel2 model) {
		if (model == null)
			throw new IllegalArgumentException("model");
		
		final ViewMode viewMode = model.getViewMode();
		final List ids = new ArrayList<>();
		// Heads precede selected commits, and a commit that is both appears twice in the list.
		ids.addAll(CommitLogEntry.toCommits(viewMode.getHeads()));
		ids.addAll(CommitLogEntry.toCommits(viewMode.getSelectedCommits()));
		final BranchContext branchCtx = model.getSelectedRef(true);
		engine.pushRefs(branchCtx, ids, false);
	}

	@Override
	public ActionItem createItem(final String targetLabel, final RefName source, final RepositoryTreeNode branchSource, final CommitListModel2 model) {
		if(source == null)
			throw new IllegalArgumentException("source");
		
		if(branchSource == null)
			throw new IllegalArgumentException("branchSource");
		
		if (model == null)
			throw new IllegalArgumentException("model");
		
		// Outside a working tree the caller gets null instead of a PushToTask.
		if(!model.isWorkingTree()) {
			return null;
		}
		
		final BranchContext branchCtx = model.getSelectedRef(true);
		final PushToAction _this = this;
		return new PushToTask(_this, targetLabel, branchCtx, source);
	}

	/**
	 * The key this action is registered under in the log's menu.
	 */
	@Override
	public ActionKey getIcon() {
		return ActionKeys2.pushTo;
	}

	@Override
	public String getName() {
		return "Push To";
	}

	@Override
	public String getLabel(String base) {
		// The key is built before lookup: base "main" gives "Push main To".
		return Messages.get("Push " + base + " To");
	}
}
