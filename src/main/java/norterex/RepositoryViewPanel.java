/*
 * Builds the action set of a repository log window. The constructor checks its required arguments,
 * then binds every action key the window uses to an action built from the shared services, the
 * selected ref and the layout panel. The menu and tool-bar methods later resolve those keys
 * through getContext(). A separate menuRegistry collects items for the commit context menu; it
 * must exist before addMenuEntry runs, so those entries come at the very end of the constructor.
 */
package norterex;

import com.miratra.common.gui.PanelHost;
import com.miratra.core.gui.WindowSettings;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class RepositoryViewPanel extends ActionGroup {
	/**
	 * Tool-bar binder taken from the context services; getMenuBuilder hands out this same object.
	 */
	private final ToolBarBinder menuBuilder;
	/**
	 * Not the ActionGroupMenu given to the superclass. It is filled by addMenuEntry and by the
	 * constructor's last line, and read through getMenuRegistry.
	 */
	private final ActionGroupMenu menuRegistry;
	private final ContextServices repositoryContext;
	/**
	 * Package-visible so that RepositoryPopupMenu can reach it for its push items.
	 */
	final CommitHandler selectionHandler;
	/**
	 * The sizes of the dialogs that the window's actions open.
	 */
	private final WindowSettings dialogSizes = new WindowSettings();

	public RepositoryViewPanel(	final @NotNull CommitListModel2 target,
	                           final @NotNull PanelHost host,
	                           final ChangeListModel changeModel,
	                           final @NotNull ChangeQueue changeQueue,
	                           final @NotNull SelectionModel selectionModel,
	                           final @NotNull FilesPanel filesPanel,
	                           final ContextServices repositoryContext,
	                           final RepositoryOpener options,
	                           final AppliedContext actionSpec,
	                           final ProgressListener progressListener,
	                           final GraphLogController graphController,
	                           final @NotNull CommitSelectionListener selectionListener,
	                           final GitLogController logController,
	                           final RepositoryFeatures taskRunner,
	                           final @NotNull ConsoleView console,
	                           final @NotNull CommitLayoutPanel layoutPanel,
	                           final @NotNull ToolBarToggleAction toolBarHolder,
	                           final TreeEntryTypes entryTypes,
								  final @NotNull RefGraphModel refModel,
								  final @NotNull RepoAccessor repoAccessor,
	                           final @NotNull CommitHandler selectionHandler,
								  final @NotNull ReviewTarget reviewComments,
								  final @NotNull ResetListener resetListener,
								  final @NotNull ReviewContext reviewContext,
								  final @NotNull CategoryHandler credentials,
								  final @NotNull RepositoryState4 repoState) {
		// This call runs before the checks and already uses repositoryContext, for its command
		// table and layout settings.
		super(repositoryContext.getMainMenuBuilder().getCommandTable(), new ActionGroupMenu(), repositoryContext.getLayoutSettings());
		// The number in each message is the parameter's zero-based position, e.g. "3" for
		// changeQueue, the fourth parameter.
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (host == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (changeQueue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (selectionModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (filesPanel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if (selectionListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
		} else if (console == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "14"));
		} else if (layoutPanel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "15"));
		} else if (toolBarHolder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "16"));
		} else if (refModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "18"));
		} else if (repoAccessor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "19"));
		} else if (selectionHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "20"));
		} else if (reviewComments == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "21"));
		} else if (resetListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "22"));
		} else if (reviewContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "23"));
		} else if (credentials == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "24"));
		} else if (repoState == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "25"));
		} else {
			this.repositoryContext = repositoryContext;
			this.selectionHandler = selectionHandler;
			// Every clipboard action below uses this display.
			final Display display = host.getShell().getDisplay();
			final ActionCallback callback = repositoryContext.getActionCallback();
			this.menuBuilder = repositoryContext.getToolBarBinder();

			// Read once, so the root settings here and the BranchFileModel bound to reviewSync
			// keep the ref that was selected when the window was built.
			BranchContext repositoryId = target.getSelectedRef(false);
			RootSettings rootSettings = repositoryContext.getRemotes2().findRootSettings(repositoryId);
			ActionContext owner = actionSpec.getActionContext();
			CompareViewProvider changeLabels = repositoryContext.getCompareViewProvider();
			// Panes from the host are registered under the PanelHost keys; the details pane is
			// registered only when PanelHost.HAS_DETAILS is set.
			this.register(PanelHost.HEADER, host.getHeader());
			if (PanelHost.HAS_DETAILS) {
				this.register(PanelHost.DETAILS, host.getDetails());
			}

			this.register(PanelHost.STATUS, host.getStatus());
			this.register(PanelHost.FOOTER, host.getFooter());
			// Exit, and Preferences further down, are bound only when the platform is not a Mac.
			if (!Platform.isMac()) {
				this.register(ActionKeys.EXIT, ApplicationExitAction.create(repositoryContext.getTaskQueue(), "Exit " + AppInfo.getTitle(), "Exit " + AppInfo.getTitle() + "."));
			}
			// The Repository menu's Close (Ctrl+W) closes the log window itself.
			this.register(com.miratra.core.gui.CommonActions.CLOSE_WINDOW, ((TaskOwner) host).getCloseAction());

			this.register(ActionKeys2.refresh, new SelectionFilterHandler(target, progressListener));
			this.register(ActionKeys2.openWorkingTree, new ToggleTask(target, repositoryContext.getStash()::openOrShowFile, true));
			// The four copy keys each take a different ClipboardActionBase factory, all over
			// target and display.
			this.register(ActionKeys2.copyMessage, ClipboardActionBase.forRevisionHash(target, display));
			this.register(ActionKeys2.copyName, ClipboardActionBase.forRepositoryName(target, display));
			this.register(ActionKeys2.copyRelativePath, ClipboardActionBase.forRepositoryPath(target, display));
			this.register(ActionKeys2.copySha, ClipboardActionBase.forBranchName(target, display));
			MainMenuBuilder mainMenu = repositoryContext.getMainMenuBuilder();
			// The toolbar key passed here is the one GitLogSettingsListener watches to refresh
			// the log toolbar.
			this.register(ActionKeys2.customize, new CustomizeAcceleratorsTask(this.menuBuilder, "settings.log.toolbar.git", this.getPreferences(), this.getContext(), mainMenu.getCommandTable(), mainMenu.getMenuTable(), this.dialogSizes, repositoryContext.getEventSink(), owner));
			this.register(ActionKeys2.filter, selectionModel.getFilterAction());
			if (!Platform.isMac()) {
				this.register(ActionKeys.PREFERENCES, new CategoryDialog(credentials, owner));
			}

			// The go-to-children and go-to-parents keys differ only in the CommitSelectAction
			// factory; both also take getLine2 from the context.
			this.register(ActionKeys2.revealCommit, RevealCommitAction.create(target, graphController, selectionListener, logController, owner));
			this.register(ActionKeys2.gotoChildrenCommit, CommitSelectAction.forChildren(target, selectionModel, selectionListener, repositoryContext.getLine2(), owner));
			this.register(ActionKeys2.gotoParentsCommit, CommitSelectAction.forParents(target, selectionModel, selectionListener, repositoryContext.getLine2(), owner));
			// The shared keys show or hide the same panes as the window menu's keys below, from the
			// tool bars of the panes.
			this.register(ActionKeys2.windowPreviewShared, layoutPanel.getWindowAction("changes"));
			this.register(ActionKeys2.windowCommentsShared, layoutPanel.getWindowAction("comments"));
			this.register(ActionKeys2.windowCommitsShared, layoutPanel.getWindowAction("graph"));
			this.register(ActionKeys2.windowDetailsShared, layoutPanel.getWindowAction("details"));
			this.register(ActionKeys2.windowOutputShared, layoutPanel.getWindowAction("output"));
			// These file actions share changeQueue and the action spec's parent window. compare,
			// compareWithWorkingTree and saveAs also take the options opener.
			this.register(ActionKeys2.sharedViewKey, new ActionBinding(target, repositoryContext.getCommandHandler(), changeQueue, actionSpec.getParentWindow()));
			this.register(ActionKeys2.compare, new ShowChangesAction(repositoryContext.getHistory(), target, changeQueue, options, changeLabels, owner, actionSpec.getParentWindow()));
			this.register(ActionKeys2.compareWithWorkingTree, new CompareFileAction(target, changeQueue, options, changeLabels, actionSpec.getParentWindow(), owner));
			this.register(ActionKeys2.sharedSaveKey, new ShowFileAction(target, repositoryContext.getStash(), changeQueue, actionSpec.getParentWindow()));
			this.register(ActionKeys2.saveAs, new FileSaveAction(target, changeQueue, options, repositoryContext.getFileChangeRegistrar(), actionSpec.getParentWindow(), owner));
			// The three coloring radio items share selectionModel and differ only in which entry
			// type from entryTypes they carry.
			this.register(ActionKeys2.viewBranchColoring, new RadioItem(selectionModel, entryTypes.getFirst()));
			this.register(ActionKeys2.viewSingleBranchColoring, new RadioItem(selectionModel, entryTypes.getSecond()));
			this.register(ActionKeys2.viewMergableColoring, new RadioItem(selectionModel, entryTypes.getThird()));
			this.register(ActionKeys2.viewSetAnchorCommit, new CommitListAction(selectionModel));
			this.register(ActionKeys2.viewUnchangedFiles, new ToggleAction(filesPanel));
			// toolBarHolder itself is the action for VIEW_TOOL_BAR.
			this.register(ActionKeys.VIEW_TOOL_BAR, toolBarHolder);
			// New Window is the main window's action, which this window performs for it.
			this.register(ActionKeys.NEW_WINDOW, new AbstractCompareDialog.ApplicationAction(ActionKeys.NEW_WINDOW));
			// Layout, maximize and hide keys come from layoutPanel. Each window key takes the pane
			// id shown; the shared keys above reuse every id here except files and branches.
			this.register(ActionKeys2.windowLayoutSetMain, layoutPanel.getLayoutAction("main"));
			this.register(ActionKeys2.windowLayoutSetReview, layoutPanel.getLayoutAction("review"));
			this.register(ActionKeys2.sharedWindowKey, layoutPanel.getMaximizeRestoreAction());
			this.register(ActionKeys2.windowHideView, layoutPanel.getHideViewAction());
			this.register(ActionKeys2.windowPreview, layoutPanel.getWindowAction("changes"));
			this.register(ActionKeys2.windowComments, layoutPanel.getWindowAction("comments"));
			this.register(ActionKeys2.windowCommits, layoutPanel.getWindowAction("graph"));
			this.register(ActionKeys2.windowDetails, layoutPanel.getWindowAction("details"));
			this.register(ActionKeys2.windowFiles, layoutPanel.getWindowAction("files"));
			this.register(ActionKeys2.windowOutput, layoutPanel.getWindowAction("output"));
			this.register(ActionKeys2.windowRefs, layoutPanel.getWindowAction("branches"));
			// Each shared key is bound to the action built on its line, whatever the key's name:
			// e.g. sharedRefreshKey runs ApplyStashAction in this group. Every action from here
			// through sharedStripKey takes target and actionSpec.
			this.register(ActionKeys2.sharedChangeKey, new AddTagCommitAction(target, actionSpec, callback));
			this.register(ActionKeys2.sharedBranchKey, new ReferenceAction(target, callback, actionSpec, repositoryContext.getWorkspace(), repoState));
			this.register(ActionKeys2.sharedRefreshKey, new ApplyStashAction(target, actionSpec, repositoryContext.getWorkspace(), repoState));
			this.register(ActionKeys2.sharedFilterKey, new CherryPickListCommitsAction(target, taskRunner, actionSpec, repositoryContext.getLocks(), repoState, callback));
			this.register(ActionKeys2.sharedReviewKey, new DeleteRefAction(target, refModel, actionSpec));
			this.register(ActionKeys2.sharedHeaderKey, new MergeAction(target, options, taskRunner, repoState, actionSpec));
			this.register(ActionKeys2.sharedPullKey, new RevertHandler(target, actionSpec));
			this.register(ActionKeys2.sharedRebaseKey, new BranchOperationAction(target, actionSpec, logController, repoState));
			this.register(ActionKeys2.sharedCopyKey, new RebaseToHeadAction2(target, actionSpec, logController, repoState));
			this.register(ActionKeys2.sharedStashKey, new CommitStateHandler(target, actionSpec));
			this.register(ActionKeys2.sharedStripKey, new ResetDialogHandler(target, repositoryContext.getFiles(), actionSpec, repositoryContext.getConfig(), options, repoState));
			// The console's model is the action for sharedCustomizeKey, which showTagMenu puts on
			// the console's tool bar.
			this.register(ActionKeys2.sharedCustomizeKey, console.getModel());
			// stashApply and stashSave both read the workspace's stash options; stashSave also
			// gets dialogSizes.
			this.register(ActionKeys2.stashApply, new FileDiffAction(target, actionSpec, repositoryContext.getWorkspace().getStashOptions(), repoState));
			this.register(ActionKeys2.stashDrop, new DirectoryDiffAction(target, actionSpec, repoState));
			this.register(ActionKeys2.stashSave, new FileHistoryAction(target, actionSpec, repositoryContext.getWorkspace().getStashOptions(), repoState, this.dialogSizes));
			// reviewSync gets a BranchFileModel fixed to the ref read at construction.
			this.register(ActionKeys2.reviewSync, new BranchFileModel(this, resetListener, repositoryId));
			this.register(ActionKeys2.reviewCommentCreate, new ReviewFilter(selectionHandler, target, actionSpec));
			// changeModel is dereferenced here, so it must not be null even though it has no
			// check.
			this.register(ActionKeys2.previewCommentNext, changeModel.createNextAction());
			this.register(ActionKeys2.previewCommentPrevious, changeModel.createPreviousAction());
			this.register(ActionKeys2.reviewPullRequestCreate, new RefUpdateHandler(selectionHandler, target, actionSpec));
			// The closed-pull-request and configure actions are bound only when the review
			// context's branches are active. The database dump additionally needs
			// AppInfo.isDebug() to be true.
			if (reviewContext.getBranches().isActive()) {
				this.register(ActionKeys2.reviewShowClosedPullRequests, new ClosedPullRequestsPage(target, reviewComments));
				this.register(ActionKeys2.reviewConfigure, new CommentViewController(reviewContext, target, actionSpec));
				if (AppInfo.isDebug()) {
					this.register(ActionKeys2.reviewDumpDatabase, new ReviewSubscriber(target, actionSpec));
				}
			}

			this.register(ActionKeys2.groupBranchCommitTogether, new GroupByBranchAction(logController, target));
			this.register(ActionKeys2.includeTrackedRemoteBranches, new RefTreeFilter(logController, target));
			this.register(ActionKeys2.pull, new BranchCommitAction(repoState, repoAccessor, repositoryContext.getWorkspace(), callback, target, actionSpec, repositoryContext.getConfig(), repositoryContext.getDiffs(), repositoryContext.getEvents(), repositoryContext.getLocks()));
			// Both push actions share one RepoSettings, built from the push settings of the root
			// found for the selected ref and from the context's locks.
			RepoSettings settings = new RepoSettings(rootSettings.getPush(), repositoryContext.getLocks());
			this.register(ActionKeys2.pushBranches, new PushAction(target, actionSpec, settings, repositoryContext.getLog(), options, repositoryContext.getConfig(), repositoryContext.getDiffs()));
			this.register(ActionKeys2.pushTo, new PushToAction(target, actionSpec, settings, repositoryContext.getLog(), options, repositoryContext.getConfig(), repositoryContext.getDiffs()));
			// Created only after all register calls. addMenuEntry adds to this field, so calling
			// it any earlier would dereference null.
			this.menuRegistry = new ActionGroupMenu(this.getContext());
			// sharedRefreshKey and sharedHeaderKey were registered above. Here keyMapping gets new
			// CheckoutAction and MergeAction items for them, and these items also go into
			// menuRegistry.
			this.addMenuEntry(ActionKeys2.sharedRefreshKey, null, new CheckoutAction(target, actionSpec, callback, repositoryContext.getWorkspace(), repoState));
			this.addMenuEntry(ActionKeys2.sharedHeaderKey, null, new MergeAction(target, options, taskRunner, repoState, actionSpec));
			// The compare variant of the reveal action goes only into menuRegistry, with no key.
			this.menuRegistry.add(RevealCommitAction.createCompare(target, graphController, selectionListener, logController, owner));
		}
	}

	public ActionGroupMenu getMenuRegistry() {
		return this.menuRegistry;
	}

	/**
	 * Every key listed here is bound in the constructor. The menu resolves them through
	 * getContext().
	 */
	public Menu createFileMenu(final Shell shell) {
		com.miratra.core.gui.MenuBuilder builder = new com.miratra.core.gui.MenuBuilder("fileTable");
		builder.add(ActionKeys2.compare);
		builder.add(ActionKeys2.compareWithWorkingTree);
		builder.add(ActionKeys2.saveAs);
		builder.add(ActionKeys2.sharedSaveKey);
		builder.add(ActionKeys2.sharedViewKey);
		builder.addSeparator();
		builder.add(ActionKeys2.copyRelativePath);
		builder.add(ActionKeys2.copyName);
		Menu menu = (Menu)Preconditions.require(builder.build(shell, this.getContext(), false));
		if(menu == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return menu;
		}
	}

	/**
	 * Output pane menu holding only openWorkingTree, which opens or shows files through the
	 * context's stash.
	 */
	public Menu createOutputMenu(final Shell shell) {
		com.miratra.core.gui.MenuBuilder builder = new com.miratra.core.gui.MenuBuilder("output");
		builder.add(ActionKeys2.openWorkingTree);
		Menu menu = (Menu)Preconditions.require(builder.build(shell, this.getContext(), false));
		if(menu == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return menu;
		}
	}

	/**
	 * Gives the passed files panel a fresh tool bar with the viewUnchangedFiles key. In the
	 * constructor, that key is bound to a ToggleAction over the constructor's filesPanel.
	 */
	public void showBranchMenu(final FilesPanel panel) {
		ToolBarBinder builder = new ToolBarBinder();
		builder.add(ActionKeys2.viewUnchangedFiles);
		panel.configureToolBar(builder, this.getContext());
	}

	/**
	 * Gives the change list model a fresh tool bar with the shared details and commits pane
	 * toggles.
	 */
	public void showStashMenu(final ChangeListModel model) {
		ToolBarBinder builder = new ToolBarBinder();
		builder.add(ActionKeys2.windowDetailsShared);
		builder.add(ActionKeys2.windowCommitsShared);
		model.configureToolBar(builder, this.getContext());
	}

	public void showTagMenu(final ConsoleView console) {
		ToolBarBinder builder = new ToolBarBinder();
		builder.add(ActionKeys2.sharedCustomizeKey);
		console.attachToolBar(builder, this.getContext());
	}

	/**
	 * Returns the context's binder, not one of the fresh ToolBarBinder objects that the show
	 * methods create.
	 */
	public ToolBarBinder getMenuBuilder() {
		return this.menuBuilder;
	}

	/**
	 * Each call builds a new popup menu. It uses the context passed in here, not the constructor's
	 * actionSpec, and hands over this panel so the menu can reach the selection handler.
	 */
	public @NotNull ListTask createContextMenuListener(final CommitListModel2 target, final AppliedContext context) {
		@NotNull RepositoryPopupMenu contextMenu = new RepositoryPopupMenu(this, this.repositoryContext.getToolSettings(), context, this.repositoryContext.getFileOpener(), target);
		if(contextMenu == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return contextMenu;
		}
	}

	/**
	 * id and template are required; key is optional, and null leaves the template's text as it is.
	 * The template is then bound to id and appended to menuRegistry.
	 */
	private void addMenuEntry(final @NotNull ActionKey id, final String key, final @NotNull ActionItem template) {
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (template == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.keyMapping.register(id, template);
			if (key != null) {
				template.setText(key);
			}

			this.menuRegistry.add(template);
		}
	}
}
