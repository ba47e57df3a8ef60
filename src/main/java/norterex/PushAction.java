/*
 * Commit-log action that pushes branches. It applies only to a working tree whose view holds refs
 * or commits, and pushes the view's heads followed by its selected commits through a
 * PushController built in the constructor. openMenu fills a context menu with ref items backed by
 * the action registered under pushBranches; createItem turns each ref into a PushTask that pushes
 * that single ref.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import com.miratra.core.gui.ContextMenu;

final class PushAction extends CommitActionBase<CommitListModel2> implements RefAction {

	final PushController engine;

	public static void openMenu(Point screenPt, CommitListModel2 model, ContextMenu contextMenu, ActionGroupMenu commitMenu) {
		// The cast throws ClassCastException if the action under pushBranches is not a PushAction;
		// the flags differ from PushToAction.openMenu only in the third, false here.
		MenuPopulator.addRefItems(screenPt, model, contextMenu, commitMenu, true, true, false, true, true, (PushAction)commitMenu.getAction(ActionKeys2.pushBranches));
	}

	public PushAction(CommitListModel2 model, AppliedContext ctx, RepoSettings settings, LocalChangesState changesState, RepositoryOpener repositoryOpener, Config2 cfg, HostingProviderRegistry provider) {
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
		// Heads come first, then selected commits; nothing removes a commit that is both, so it is
		// passed twice.
		ids.addAll(CommitLogEntry.toCommits(viewMode.getHeads()));
		ids.addAll(CommitLogEntry.toCommits(viewMode.getSelectedCommits()));
		final BranchContext branchCtx = model.getSelectedRef(true);
		engine.pushBranches(branchCtx, ids);
	}

	@Override
	public ActionItem createItem(final String targetLabel, final RefName source, final RepositoryTreeNode branchSource, final CommitListModel2 model) {
		if(source == null)
			throw new IllegalArgumentException("source");
		
		if(branchSource == null)
			throw new IllegalArgumentException("branchSource");
		
		if (model == null)
			throw new IllegalArgumentException("model");
		
		if(!model.isWorkingTree()) {
			return null;
		}
		
		final BranchContext branchCtx = model.getSelectedRef(true);
		final PushAction _this = this;
		return new PushTask(_this, targetLabel, branchCtx, source);
	}

	/**
	 * The key this action is registered under in the log's menu.
	 */
	@Override
	public ActionKey getIcon() {
		return ActionKeys2.pushBranches;
	}

	@Override
	public String getName() {
		return "Push";
	}

	@Override
	public String getLabel(String base) {
		// The base is joined into the lookup key before translation, so base "main" looks up "Push
		// main".
		return Messages.get("Push " + base);
	}
}
