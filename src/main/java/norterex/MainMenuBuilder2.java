package norterex;

import com.miratra.core.gui.ActionSink;
import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.HideViewItem;
import com.miratra.core.gui.KeyModifiers;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.MaximizeViewItem;
import com.miratra.core.gui.WindowAccelerators;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the main menu bar and the fixed filter, status and preview toolbars. All menu entries are
 * registered in the single ActionRegistry held in actions, so every menu and toolbar built here
 * shares the same action instances.
 */
public final class  MainMenuBuilder2 {
	private final Activatable host;
	final    ActionRegistry   actions;
	final ToolBarBuilderFactory menuBar;
	private final ToolBarBinder filterToolBar;
	private final ToolBarBinder statusToolBar;
	private final ToolBarBinder previewToolBar;

	/**
	 * Order matters: actions must exist before createMenuBar runs, because every addItem call
	 * writes into it. host must be set before createMenuBar too, because that method reads
	 * host.isActive(). The three toolbars only add keys, so they can follow in any order.
	 */
	public MainMenuBuilder2(@NotNull Activatable host) {
		this.actions = new ActionRegistry();
		this.host = host;
		this.menuBar = this.createMenuBar();
		this.filterToolBar = this.createFilterToolBar();
		this.statusToolBar = this.createStatusToolBar();
		this.previewToolBar = this.createPreviewToolBar();
	}

	/**
	 * Builds a fresh set on every call and wraps it as unmodifiable, so callers cannot change it
	 * and changes to one result never affect another. The debug ids match the items
	 * createDebugMenu always adds. EXIT, PREFERENCES, LICENSE_AGREEMENT and ABOUT are only added
	 * to menus off the Mac.
	 */
	public Set getExcludedActionIds() {
		final Set set = new HashSet();
		set.add(ActionKeys.ABOUT);
		set.add(ActionKeys.CONTACT_SUPPORT);
		set.add(ActionKeys.DEBUG_ALLOCATE_MEMORY);
		set.add(ActionKeys.DEBUG_CREATE_THREAD_DUMPS);
		set.add(ActionKeys.DEBUG_CREATE_HEAP_DUMP);
		set.add(ActionKeys.DEBUG_ENABLE_REFRESH_TRACE_LOGGING);
		set.add(ActionKeys.DEBUG_ENDLESS_OPERATION);
		set.add(ActionKeys.DEBUG_LOG_OPEN_REPOSITORIES);
		set.add(ActionKeys.DEBUG_LOG_FILE_MONITOR_EVENTS);
		set.add(ActionKeys.DEBUG_RUN_GC);
		set.add(ActionKeys.DEBUG_THROW_EXCEPTION);
		set.add(ActionKeys.EXIT);
		set.add(ActionKeys.LICENSE_AGREEMENT);
		set.add(ActionKeys.MAILING_LIST);
		set.add(ActionKeys.PREFERENCES);
		return Collections.unmodifiableSet(set);
	}

	@NotNull
	public ActionRegistry getActions() {
		final ActionRegistry registry = this.actions;
		if (registry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return registry;
		}
	}

	@NotNull
	public ToolBarBuilderFactory getMenuBar() {
		final ToolBarBuilderFactory factory = this.menuBar;
		if (factory == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return factory;
		}
	}

	/**
	 * Returns a new formatter bound to this builder on each call. Nothing is cached.
	 */
	@NotNull
	public TextFormatter createLayout() {
		final LabelFormatter formatter = new LabelFormatter(this);
		if (formatter == null ) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return formatter;
		}
	}



	@NotNull
	public ToolBarBinder getFilterToolBar() {
		final ToolBarBinder toolBar = this.filterToolBar;
		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return toolBar;
		}
	}

	@NotNull
	public ToolBarBinder getStatusToolBar() {
		final ToolBarBinder toolBar = this.statusToolBar;
		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return toolBar;
		}
	}

	@NotNull
	public ToolBarBinder getPreviewToolBar() {
		final ToolBarBinder toolBar = this.previewToolBar;
		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return toolBar;
		}
	}



	/**
	 * Only appends action keys to the given menu. No registry entry is created here, unlike
	 * addItem.
	 */
	public void addMainToolBarActions(ActionSink menu) {
		menu.add( ActionKeys.BRANCH_ADD);
		menu.add( ActionKeys.BRANCH_ADD_TAG);
		menu.add( ActionKeys.STASH_SAVE);
		menu.add( ActionKeys.FLOW_FEATURE_START);
		menu.add( ActionKeys.FLOW_HOTFIX_START);
		menu.add( ActionKeys.STASH_APPLY);
	}

	/**
	 * Separators split the context actions into groups: checkout, integrate/merge/rebase, push,
	 * log/rename, close/delete, tracking/fetch/remote rename, remote delete/stash drop, and
	 * properties. Moving a line between separators changes the group it appears in.
	 */
	public void addContextToolBarActions(ActionSink menu) {
		menu.add( ActionKeys.CHECKOUT);
		menu.addSeparator();
		menu.add( ActionKeys.FLOW_INTEGRATE_DEVELOP);
		menu.add( ActionKeys.FLOW_FEATURE_FINISH);
		menu.add( ActionKeys.FLOW_HOTFIX_FINISH);
		menu.add( ActionKeys.FLOW_RELEASE_FINISH);
		menu.add( ActionKeys.MERGE);
		menu.add( ActionKeys.REBASE_HEAD_TO);
		menu.addSeparator();
		menu.add( ActionKeys.PUSH);
		menu.add( ActionKeys.PUSH_TO);
		menu.add( ActionKeys.REVIEW_PULL_REQUEST_CREATE);
		menu.addSeparator();
		menu.add( ActionKeys.LOG);
		menu.add( ActionKeys.BRANCH_RENAME);
		menu.addSeparator();
		menu.add( ActionKeys.BRANCH_CLOSE);
		menu.add( ActionKeys.BRANCH_DELETE);
		menu.addSeparator();
		menu.add( ActionKeys.BRANCH_SET_TRACKING);
		menu.add( ActionKeys.BRANCH_RESET_TRACKING);
		menu.add( ActionKeys.FETCH);
		menu.add( ActionKeys.REMOTE_FETCH_MORE);
		menu.add( ActionKeys.REMOTE_RENAME);
		menu.addSeparator();
		menu.add( ActionKeys.REMOTE_DELETE);
		menu.add( ActionKeys.STASH_DROP);
		menu.addSeparator();
		menu.add( ActionKeys.REMOTE_PROPERTIES);
	}

	/**
	 * Creates a new callback for every component host. Callbacks are not shared.
	 */
	public MenuContributor createComponent(ActionMenu componentHost) {
		return new OutgoingMenuCallback(this, componentHost);
	}

	/**
	 * Unlike the filter, status and preview toolbars, this one is rebuilt on every call. Each
	 * addSeparator call sits between two action groups, so it applies at that point in the
	 * sequence.
	 */
	@NotNull
	public ToolBarBinder createTreeMenu() {
		final ToolBarBinder toolBar = new ToolBarBinder();
		toolBar.addAction( ActionKeys.FETCH);
		toolBar.addAction( ActionKeys.SYNC);
		toolBar.addAction( ActionKeys.PUSH);
		toolBar.addSeparator(false);
		toolBar.addAction( ActionKeys.FLOW_CONTEXT);
		toolBar.addSeparator(false);
		toolBar.addAction( ActionKeys.MERGE);
		toolBar.addAction( ActionKeys.COMMIT);
		toolBar.addSeparator(true);
		toolBar.addAction( ActionKeys.STAGE);
		toolBar.addAction( ActionKeys.INDEX_EDITOR);
		toolBar.addAction( ActionKeys.UNSTAGE);
		toolBar.addSeparator(false);
		toolBar.addAction( ActionKeys.ADD);
		toolBar.addAction( ActionKeys.REMOVE);
		toolBar.addAction( ActionKeys.RENAME);
		toolBar.addAction( ActionKeys.DISCARD);
		toolBar.addAction( ActionKeys.DELETE);
		toolBar.addSeparator(true);
		toolBar.addAction( ActionKeys.LOG);
		toolBar.addAction( ActionKeys.ANNOTATE);
		toolBar.addSeparator(true);
		toolBar.addAction( ActionKeys.WINDOW_LAYOUT_SET_MAIN);
		toolBar.addAction( ActionKeys.WINDOW_LAYOUT_SET_REVIEW);

		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return toolBar;
		}
	}



	/**
	 * Built once by the constructor and always returned by getFilterToolBar. It holds the same
	 * keys that createViewFilterMenu registers with labels and icons.
	 */
	private ToolBarBinder createFilterToolBar() {
		final ToolBarBinder toolBar = new ToolBarBinder();
		toolBar.addAction( ActionKeys.VIEW_RECURSIVE);
		toolBar.addSeparator(false);
		toolBar.addAction( ActionKeys.VIEW_UNCHANGED);
		toolBar.addAction( ActionKeys.VIEW_UNVERSIONED);
		toolBar.addAction( ActionKeys.VIEW_STAGED);
		toolBar.addAction( ActionKeys.VIEW_IGNORED);
		toolBar.addAction( ActionKeys.VIEW_UNCHANGED_ASSUMED);
		toolBar.addAction( ActionKeys.VIEW_SKIPPED);
		return toolBar;
	}

	/**
	 * Holds only CLEAR_OUTPUT. That action is installed into the Edit menu through ConsoleView,
	 * not through addItem.
	 */
	private ToolBarBinder createStatusToolBar() {
		final ToolBarBinder toolBar = new ToolBarBinder();
		toolBar.addAction( ActionKeys.CLEAR_OUTPUT);
		return toolBar;
	}

	/**
	 * Built once and returned by getPreviewToolBar. Its keys are registered in createPreviewMenu.
	 */
	private ToolBarBinder createPreviewToolBar() {
		final ToolBarBinder toolBar = new ToolBarBinder();
		toolBar.addAction( ActionKeys.PREVIEW_REFRESH);
		toolBar.addAction( ActionKeys.PREVIEW_UNDO);
		toolBar.addSeparator(false);
		toolBar.addAction( ActionKeys.PREVIEW_PREVIOUS);
		toolBar.addAction( ActionKeys.PREVIEW_NEXT);
		return toolBar;
	}

	/**
	 * Menus appear in the order addMenu is called. complete() runs only after the last menu, so
	 * any menu added later would come after completion.
	 */
	private ToolBarBuilderFactory createMenuBar() {
		final ToolBarBuilderFactory factory = new ToolBarBuilderFactory();
		factory.addMenu(this.createFileMenu());
		factory.addMenu(this.createEditMenu());
		factory.addMenu(this.createViewFilterMenu());
		factory.addMenu(this.createBranchMenu());
		factory.addMenu(this.createRepositoryMenu());
		factory.addMenu(this.createGitMenu());
		factory.addMenu(this.createRepoMenu());
		factory.addMenu(this.createPreviewMenu());
		factory.addMenu(this.createToolsMenu());
		// The Review menu is added only when host.isActive() is true. Otherwise its REVIEW_* items
		// are never registered through this method.
		if (this.host.isActive()) {
			factory.addMenu(this.createReviewMenu());
		}

		factory.addMenu(this.createWindowMenu());
		factory.addMenu(this.createHelpMenu());
		// The Debug menu is always added. Its ids are all listed in getExcludedActionIds.
		factory.addMenu(this.createDebugMenu());
		factory.complete();
		return factory;
	}

	private MenuBuilder createReviewMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.reviewMenu());
		this.addItem(menu,  ActionKeys.REVIEW_PULL_REQUEST_CREATE, Messages.toDialogLabel("Create Pull Request"), "Create a pull request for the selected branch.");
		menu.addSeparator();
		this.addItem(menu,  ActionKeys.REVIEW_SYNC, "Sync", "Sync with remote server.");
		menu.addSeparator();
		this.addItem(menu,  ActionKeys.REVIEW_CONFIGURE, Messages.toDialogLabel("Configure"), "Configure local review database.");
		this.addItem(menu,  ActionKeys.REVIEW_DUMP, "Dump Database", "Dump local review database.");
		return menu;
	}

	/**
	 * This first menu is labelled through MenuLabels.repositoryMenu(), even though the method is
	 * named for a File menu.
	 */
	private MenuBuilder createFileMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.repositoryMenu());
		this.addItem( menu, ActionKeys.REPOSITORY_ADD, AddRepositoryTexts.getButtonLabel(), AddRepositoryTexts.getSummary())
							.withAccelerator('O', KeyModifiers.PRIMARY_MODIFIER);

		// Clone uses the same 'O' as Add Repository and differs only by the extra modifier value.
		// Keep the two modifier arrays different.
		this.addItem( menu, ActionKeys.REPOSITORY_CLONE, CloneTexts.getCaption(),
									CloneTexts.getDescription())
							.withAccelerator('O', KeyModifiers.PRIMARY_MODIFIER | 131072);
		// On the Mac, New Window goes here. Elsewhere createWindowMenu adds it, so it appears
		// exactly once on each platform.
		if (Platform.isMac()) {
			this.addNewWindowItem(menu);
		}

		this.addItem( menu, ActionKeys.WINDOW_CLOSE, "Close",
				"Close the current window.").setShortcut(WindowAccelerators.CLOSE_WINDOW);
		menu.addSeparator();
		this.addItem(menu,  ActionKeys.REPOSITORY_ADD_GROUP, Messages.toDialogLabel("Add Group"), "Add a new repository group.");
		this.addItem(menu,  ActionKeys.REPOSITORY_SETTINGS, Messages.toDialogLabel("Settings"),
				"Configure repository-specific settings.").withAccelerator('\r', 65536);

		// Exit is added only off the Mac.
		if (!Platform.isMac()) {
			menu.addSeparator();
			this.addItem( menu, ActionKeys.EXIT, MenuLabels.exitLabel(), MenuLabels.exitAppLabel()).withAccelerator('X',
					65536);
		}
		return menu;
	}

	private MenuBuilder createEditMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.editMenu());
		this.addItem( menu, ActionKeys.FILTER, "Filter Files", "Filter the displayed files by the specified file pattern.")
				.withAccelerator('F', KeyModifiers.PRIMARY_MODIFIER);
		menu.addSeparator();
		this.addItem( menu, ActionKeys.SELECT_COMMITTABLE_FILES, SelectTexts.getCommittableCaption(),
				SelectTexts.getCommittableDescription()).
				withAccelerator('A',
						KeyModifiers.PRIMARY_MODIFIER + 131072);
		this.addItem( menu, ActionKeys.SELECT_DIRECTORY, SelectTexts.getDirectoryCaption(), SelectTexts.getDirectoryDescription());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.COPY_NAME, "Copy Name", "Copy the name of the selected item to the clipboard.");
		this.addItem( menu, ActionKeys.COPY_PATH, "Copy Path",
				"Copy the absolute path of the selected item to the clipboard.").withAccelerator('C',
				4456448, 16777225,
						65536);
		// This entry is passed to applyStyles instead of having an accelerator set.
		AbstractMessageAction.applyStyles(this.addItem( menu, ActionKeys.COPY_RELATIVE_PATH, "Copy Relative Path",
				"Copy the path relative to the repository root of the selected item to the clipboard."));


		this.addItem( menu, ActionKeys.COPY_COMMIT_MESSAGE, "Copy Message", "Copy the commit message of the selected outgoing commit.");
		this.addItem( menu, ActionKeys.COPY_COMMIT_ID, "Copy ID", "Copy the commit ID of the selected outgoing commit.");
		menu.addSeparator();
		// CLEAR_OUTPUT is registered through ConsoleView with the shared registry instead of
		// through addItem.
		ConsoleView.install(ActionKeys.CLEAR_OUTPUT, this.actions, menu);
		menu.addSeparator();
		this.addItem( menu, ActionKeys.CUSTOMIZE, Messages.toDialogLabel("Customize"), "Customize the accelerators.");
		// Preferences appears here only off the Mac, using the ',' key with the base modifier.
		if (!Platform.isMac()) {
			this.addItem( menu, ActionKeys.PREFERENCES, PreferencesStrings.getTitle(), PreferencesStrings.getDescription()).withAccelerator(',',
					KeyModifiers.PRIMARY_MODIFIER);
		}

		return menu;
	}



	/**
	 * Filter toggles use '0' to '6' with the base modifier alone. Staged gets '4' even though it
	 * is listed after Ignored ('3'). The Window menu reuses '1' to '7' with an added modifier
	 * value, so the two sets do not collide.
	 */
	private MenuBuilder createViewFilterMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.viewMenu());
		this.addItem(menu,  ActionKeys.REFRESH, "Refresh", "Refresh local state.").withAccelerator(16777230,
				0)
															.withIcon(DvcsIcons.getRefreshIcon(),
																	"Refresh");
		this.addItem( menu, ActionKeys.VIEW_TOOL_BAR,
				"Show Toolbar", "If selected, the toolbar is shown.");
		menu.addSeparator();
		this.addItem( menu, ActionKeys.VIEW_RECURSIVE,
				"Files from Subdirectories", "If selected, files from subdirectories are shown.").withAccelerator('0',
				KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getSmallViewRecursiveIcon());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.VIEW_UNCHANGED,
				"Show Unchanged Files", "If selected, unchanged files will be shown.").withAccelerator('1',
				KeyModifiers.PRIMARY_MODIFIER)
				.withIcon(DvcsIcons.getSmallViewUnchangedIcon());
		this.addItem( menu, ActionKeys.VIEW_UNVERSIONED,
				"Show Unversioned Files", "If selected, not yet version controlled files will be shown.")
				.withAccelerator('2',
						KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getSmallViewUnversionedIcon());


		this.addItem( menu, ActionKeys.VIEW_IGNORED,
				"Show Ignored Files", "If selected, ignored files will be shown.").withAccelerator('3',
				KeyModifiers.PRIMARY_MODIFIER)
				.withIcon(DvcsIcons.getSmallViewIgnoredIcon());

		this.addItem( menu,  ActionKeys.VIEW_STAGED,
				"Show Staged Files", "If selected, files with staged (Index) changes and without working tree changes will be shown.")
				.withAccelerator('4',
						KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getSmallViewStagedIcon());
		this.addItem( menu, ActionKeys.VIEW_UNCHANGED_ASSUMED,
				"Show Assume-Unchanged Files", "If selected, files having the 'assume-unchanged' flag will be shown.")
				.withAccelerator('5',
						KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getSmallViewUnchangedAssumedIcon());
		this.addItem( menu,  ActionKeys.VIEW_SKIPPED,
				"Show Skipped Files", "If selected, skipped files will be shown.")
				.withAccelerator('6',
						KeyModifiers.PRIMARY_MODIFIER)
														  .withIcon(DvcsIcons.getSmallViewSkippedIcon());
		// The windows' zoom (ZoomActions): the diff's font keys, with Alt (65536), as Ctrl+- and Ctrl+0 are Remove's
		// and the subdirectories filter's.
		menu.addSeparator();
		this.addItem( menu, ActionKeys.ZOOM_IN, "Zoom In", "Show the text of all windows in a larger font.").withAccelerator('=',
				KeyModifiers.PRIMARY_MODIFIER | 65536);
		this.addItem( menu, ActionKeys.ZOOM_OUT, "Zoom Out", "Show the text of all windows in a smaller font.").withAccelerator('-',
				KeyModifiers.PRIMARY_MODIFIER | 65536);
		this.addItem( menu, ActionKeys.ZOOM_RESET, "Reset Zoom", "Show the text of all windows in its own font.").withAccelerator('0',
				KeyModifiers.PRIMARY_MODIFIER | 65536);
		return menu;
	}

	/**
	 * The Remote menu holds fetch, sync and push, remote management, and a submodule submenu. 'U'
	 * is bound three times here, and only the modifier values tell Push, Push To and Push Commits
	 * apart.
	 */
	private MenuBuilder createBranchMenu() {

		final MenuBuilder menu = new MenuBuilder(MenuLabels.remoteMenu());
		this.addItem( menu, ActionKeys.FETCH, DvcsTexts.getCaption(), DvcsTexts.getDescription())
				.withAccelerator('P',
						KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getPullIcon(), DvcsTexts.getName());
		this.addItem( menu, ActionKeys.SYNC, SyncTexts.getName(), SyncTexts.getDescription()).withAccelerator('Y',
				KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getSyncIcon(), SyncTexts.getSyncName());
		this.addItem( menu, ActionKeys.PUSH, PushTexts.getCaption(), PushTexts.getName())
				.withAccelerator('U',
						KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getPushIcon(), PushTexts.getOriginDescription());
		this.addItem( menu, ActionKeys.PUSH_TO, PushTexts.getPushToCaption(),
				PushTexts.getTargetDescription()).withAccelerator('U', KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getPushIcon(), PushTexts.getPushToName());


		this.addItem( menu, ActionKeys.PUSH_COMMITS, PushTexts.getPushCommitsCaption(), PushTexts.getPushCommitsDescription()).withAccelerator('U',
				KeyModifiers.PRIMARY_MODIFIER | 65536);
		menu.addSeparator();
		this.addItem( menu, ActionKeys.REMOTE_ADD, RemoteTexts.getAddCaption(), RemoteTexts.getAddDescription());
		this.addItem( menu, ActionKeys.REMOTE_FETCH_MORE, RemoteTexts.getFetchMoreCaption(), RemoteTexts.getFetchMoreDescription());
		this.addItem( menu, ActionKeys.REMOTE_RENAME, RemoteTexts.getRenameCaption(), RemoteTexts.getRenameDescription());
		this.addItem( menu, ActionKeys.REMOTE_DELETE, RemoteTexts.getDeleteCaption(), RemoteTexts.getDeleteDescription());
		menu.addSeparator();
		// The submodule submenu is built by createSyncMenu and placed between the two separators.
		menu.addSubMenu(this.createSyncMenu());
		menu.addSeparator();

		this.addItem( menu,        ActionKeys.REMOTE_PROPERTIES, RemoteTexts.getPropertiesCaption(), RemoteTexts.getPropertiesDescription());
		return menu;
	}

	/**
	 * 'T' is shared by Stage, Unstage and Index Editor, and 'K' by Commit and the next entry, each
	 * pair told apart by modifier values. 'S' is shared the same way by Stash Save and Apply.
	 */
	private MenuBuilder createRepositoryMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.localMenu());


		this.addItem( menu,  ActionKeys.STAGE, StageTexts.getCaption(), StageTexts.getName()).withAccelerator('T',
				KeyModifiers.PRIMARY_MODIFIER)
																							 .withIcon(DvcsIcons.getStageIcon(),
																							 		StageTexts.getDescription());
		this.addItem(menu,  ActionKeys.UNSTAGE,UnstageTexts.getCaption(),UnstageTexts.getName() ).withAccelerator('T',
				KeyModifiers.PRIMARY_MODIFIER | 131072)
																						 .withIcon(DvcsIcons.getUnstageIcon(), UnstageTexts.getDescription());

		this.addItem(menu,  ActionKeys.INDEX_EDITOR, "Index Editor",
				"Edit the Index state of the selected file, e.g. to decide which lines should be staged.")
				.withAccelerator('T', KeyModifiers.PRIMARY_MODIFIER | 65536).withIcon(DvcsIcons.getIndexEditorIcon(), "Index Editor");

			this.addItem( menu,  ActionKeys.ADD,
				AddTexts.getCaption(), AddTexts.getDescription()).withIcon(
																					DvcsIcons.getAddIcon(),
																			AddTexts.getName());
		this.addItem( menu,  ActionKeys.IGNORE, IgnoreStrings.getName(),
				IgnoreStrings.getDescription()).withAccelerator('I', KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getIgnoreIcon(),
				IgnoreStrings.getLabel());
		// Rename and UNDO_LAST_COMMIT share the key value 16777227 and differ only in their
		// modifier arrays.
		this.addItem( menu,  ActionKeys.RENAME, Messages.toDialogLabel("Rename"),
				"Rename the selected file or directory.").withAccelerator(16777227,
				0);
		this.addItem( menu,  ActionKeys.ASSUME_UNCHANGED_TOGGLE, "Toggle 'Assume Unchanged'",
				"Toggle 'assume-unchanged' state.");
		this.addItem( menu,  ActionKeys.SKIP_WORK_TREE, "Toggle 'Skip Worktree'",
				"Toggle 'skip-worktree' state.");
			this.addItem( menu,  ActionKeys.RESOLVE,
						ConflictTexts.getCaption(), ConflictTexts.getDescription()).withAccelerator('V',
                                KeyModifiers.PRIMARY_MODIFIER | 131072);
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.COMMIT,
				CommitStrings.getCommitMenuLabel(), CommitStrings.getCommitTooltip()).withAccelerator('K',
				KeyModifiers.PRIMARY_MODIFIER)
			     .withIcon( DvcsIcons.getCommitIcon(),
							   CommitStrings.getCommitText());
			this.addItem( menu,ActionKeys.EDIT_LAST_COMMIT_MESSAGE,
						  UndoLastCommitTexts.getCaption(), UndoLastCommitTexts.getDescription()).withAccelerator('K',
                                  KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu,  ActionKeys.UNDO_LAST_COMMIT, EditLastCommitTexts.getCaption(),
				EditLastCommitTexts.getDescription()).withAccelerator(16777227,
				131072);
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.DISCARD, DiscardStrings.getName(),
				DiscardStrings.getDescription()).withAccelerator('Z',
				KeyModifiers.PRIMARY_MODIFIER)
											   .withIcon(
														   DvcsIcons.getDiscardIcon(),
														   DiscardStrings.getLabel());
		this.addItem( menu,  ActionKeys.REMOVE, RemoveTexts.getCaption(),
				RemoveTexts.getDescription()).withAccelerator('-', KeyModifiers.PRIMARY_MODIFIER)
											.withIcon(
													DvcsIcons.getRemoveIcon(),
													RemoveTexts.getName());
		this.addItem( menu,  ActionKeys.DELETE, DeleteStrings.getTitle(), DeleteStrings.getDescription()).withAccelerator(KeyModifiers.DELETE_KEY,
				0)
											  .withIcon(
											   		DvcsIcons.getFileDeleteIcon(),
													DeleteStrings.getLabel());
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.RESET, ResetTexts.getName(), ResetTexts.getCaption()).withAccelerator('R',
				KeyModifiers.PRIMARY_MODIFIER)
											 .withIcon( DvcsIcons.getResetIcon(),
													ResetTexts.getText());
		menu.addSeparator();
		this.addItem(menu,  ActionKeys.SQUASH_COMMITS, Messages.toDialogLabel("Squash Commits"), "Squash the selected commits to one.").withAccelerator('J',
				KeyModifiers.PRIMARY_MODIFIER);
		menu.addSeparator();


		this.addItem( menu, ActionKeys.STASH_SAVE, StashTexts.getSaveCaption(),
				StashTexts.getSaveDescription()).withAccelerator('S', KeyModifiers.PRIMARY_MODIFIER).withIcon(
				DvcsIcons.getStashSaveIcon(), StashTexts.getSaveLabel());
		this.addItem( menu, ActionKeys.STASH_APPLY, StashTexts.getApplyCaption(),
				StashTexts.getApplyDescription()).withAccelerator('S',
				KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getStashApplyIcon(), StashTexts.getApplyLabel());
		this.addItem(menu, ActionKeys.STASH_DROP, StashTexts.getDropCaption(), StashTexts.getDropDescription()).withIcon(
				DvcsIcons.getStashDropIcon(),StashTexts.getDropLabel()
		);

		menu.addSeparator();
		this.addItem( menu, ActionKeys.ADMIN_CLEANUP, CleanUpStrings.getName(), CleanUpStrings.getDescription());
		return menu;
	}

	/**
	 * The Git-Flow submenu comes first, ahead of Check Out.
	 */
	private MenuBuilder createGitMenu() {
		final MenuBuilder menu= new MenuBuilder(
				MenuLabels.branchMenu());
		menu.addSubMenu(this.createGitFlowMenu());

		this.addItem(menu,ActionKeys.CHECKOUT,
				Messages.toDialogLabel("Check Out/Update"), CheckOutTexts.getTooltip()).withAccelerator('G',
				KeyModifiers.PRIMARY_MODIFIER)
								.withIcon(DvcsIcons.getCheckoutIcon(), CheckOutTexts.getText());

		menu.addSeparator();
		// Merge, Cherry-Pick and Revert pass 0 as the key and share the first two array values.
		// Only the third array value differs, so keep those values distinct.
		this.addItem( menu, ActionKeys.MERGE,
				MergeTexts.actionLabel(), MergeTexts.description()).withAccelerator(0,
				0, 77, 262144)
																							  .withIcon(
																									  DvcsIcons.getMergeIcon(),
																									  MergeTexts.toolbarLabel());
		this.addItem( menu, ActionKeys.CHERRY_PICK, CherryPickTexts.actionLabel(), CherryPickTexts.description()).withAccelerator(
				0, 0, 77, 393216)
										 .withIcon(DvcsIcons.getCherryPickIcon(), CherryPickTexts.toolbarLabel());

		this.addItem(menu, ActionKeys.REVERT, RevertTexts.getMnemonicRevertLabel(),
				RevertTexts.getRevertName()).withAccelerator(
				0, 0, 77, 327680)
									   .withIcon(DvcsIcons.getReverseMergeIcon(),
											   RevertTexts.getRevertDescription());
		// The rebase submenu sits between Revert and the branch group.
		menu.addSubMenu(this.createRebaseMenu());
		menu.addSeparator();
		// Add Branch and Add Tag share key value 16777232 and are told apart by their modifier
		// arrays.
		this.addItem( menu, ActionKeys.BRANCH_ADD, BranchMessages.getAddBranchLabel(), BranchMessages.getAddBranchDescription()).withAccelerator(16777232,
				0).withIcon(DvcsIcons.getBranchIcon(), BranchMessages.getBranchLabel());


		this.addItem( menu, ActionKeys.BRANCH_ADD_TAG, BranchMessages.getAddTagLabel(),
				BranchMessages.getAddTagDescription()).withAccelerator(
				16777232, 131072)
													   .withIcon(DvcsIcons.getTagIcon(),
														   BranchMessages.getAddTagTitleKey());

		this.addItem( menu, ActionKeys.BRANCH_RENAME, BranchMessages.getRenameLabel(), BranchMessages.getRenameDescription());
		this.addItem( menu, ActionKeys.BRANCH_CLOSE, BranchMessages.getCloseLabel(), BranchMessages.getCloseDescription());
			this.addItem( menu, ActionKeys.BRANCH_DELETE, BranchMessages.getDeleteLabel(), BranchMessages.getDeleteDescription());
		this.addItem( menu, ActionKeys.BRANCH_SET_TRACKING, BranchMessages.getSetTrackedBranchLabel(),
				BranchMessages.getConfigureTrackingDescription());
		this.addItem( menu, ActionKeys.BRANCH_RESET_TRACKING, BranchMessages.getStopTrackingLabel(),
				BranchMessages.getResetTrackingDescription());
		return menu;
	}

	/**
	 * FLOW_CONTEXT is the combined entry that the tree toolbar shows. The other entries follow in
	 * start/finish pairs per branch type.
	 */
	private MenuBuilder createGitFlowMenu() {
		final MenuBuilder menu = new MenuBuilder("Git-Flow");
		this.addItem( menu, ActionKeys.FLOW_CONTEXT, Messages.toDialogLabel(
				"Git-Flow"),
				"Start or finish a new Git-Flow feature."
		).withIcon(DvcsIcons.getFeatureStartIcon(), "Git-Flow");
		menu.addSeparator();
		this.addItem( menu, ActionKeys.FLOW_FEATURE_START, Messages.toDialogLabel(
				"Start Feature"),
				"Start a new Git-Flow feature.").withIcon(
				DvcsIcons.getFeatureStartIcon(), "Start");

		this.addItem( menu, ActionKeys.FLOW_INTEGRATE_DEVELOP,  Messages.toDialogLabel(
				"Integrate Develop"),
				"Integrate new changes from develop with current Git-Flow feature.");

		this.addItem( menu, ActionKeys.FLOW_FEATURE_FINISH, Messages.toDialogLabel(
				"Finish Feature"),
				"Finish a Git-Flow feature.").withIcon(
				DvcsIcons.getFeatureFinishIcon(), "Finish");
		menu.addSeparator();

		this.addItem( menu, ActionKeys.FLOW_HOTFIX_START,  Messages.toDialogLabel(
				"Start Hotfix"),
				"Start a new Git-Flow hotfix.").withIcon(
				DvcsIcons.getBugfixStartIcon(), "Start");
		this.addItem( menu, ActionKeys.FLOW_HOTFIX_FINISH, Messages.toDialogLabel(
				"Finish Hotfix"),
				"Finish a Git-Flow hotfix.").withIcon(
				DvcsIcons.getBugfixFinishIcon(), "Finish");

		menu.addSeparator();

		this.addItem( menu, ActionKeys.FLOW_RELEASE_START, Messages.toDialogLabel(
				"Start Release"),
				"Start a new Git-Flow release.");
		this.addItem( menu, ActionKeys.FLOW_RELEASE_FINISH, Messages.toDialogLabel(
				"Finish Release"),
				"Finish a new Git-Flow release.");

		menu.addSeparator();

		this.addItem( menu, ActionKeys.FLOW_SUPPORT_START, Messages.toDialogLabel(
				"Start Support Branch"),
				"Start a new Git-Flow support branch.");
		menu.addSeparator();
		this.addItem( menu, ActionKeys.FLOW_CONFIGURE, Messages.toDialogLabel(
				"Configure"),
				"Configure Git-Flow.");
		return menu;
	}

	/**
	 * REBASE_HEAD_TO and REBASE_TO_HEAD share 'D' and differ only by the extra modifier value.
	 */
	private MenuBuilder createRebaseMenu() {
		final MenuBuilder menu = new MenuBuilder("Rebase");
		this.addItem( menu, ActionKeys.REBASE_HEAD_TO, RebaseTexts.getRebaseHeadToCaption(),
				RebaseTexts.getRebaseHeadToDescription()).withAccelerator('D', KeyModifiers.PRIMARY_MODIFIER).withIcon(
				DvcsIcons.getRebaseIcon(),
				RebaseTexts.getLabel());
		this.addItem( menu, ActionKeys.REBASE_CONTINUE, RebaseTexts.getContinueCaption(), RebaseTexts.getContinueDescription());
		this.addItem( menu, ActionKeys.REBASE_SKIP, RebaseTexts.getSkipCaption(), RebaseTexts.getSkipDescription());
		this.addItem( menu, ActionKeys.REBASE_ABORT, RebaseTexts.getAbortCaption(), RebaseTexts.getAbortDescription());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.REBASE_TO_HEAD,
				RebaseTexts.getRebaseToHeadCaption(), RebaseTexts.getDescription()).withAccelerator('D', KeyModifiers.PRIMARY_MODIFIER | 131072);
		return menu;
	}



	/**
	 * Despite its name, this builds the submodule submenu under MenuLabels.submoduleMenu().
	 */
	private MenuBuilder createSyncMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.submoduleMenu());
		this.addItem( menu, ActionKeys.SUBMODULE_INIT, SubmoduleTexts.getInitializeCaption(), SubmoduleTexts.getInitializeDescription());
		this.addItem( menu, ActionKeys.SUBMODULE_SYNC, SubmoduleTexts.getSyncName(), SubmoduleTexts.getSyncDescription());
		this.addItem( menu, ActionKeys.SUBMODULE_RESET, SubmoduleTexts.getResetCaption(), SubmoduleTexts.getResetDescription());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.SUBMODULE_REGISTER, SubmoduleTexts.getAddCaption(), SubmoduleTexts.getRegisterDescription());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.SUBMODULE_DEINIT, SubmoduleTexts.getDeinitCaption(), SubmoduleTexts.getDeinitDescription());
		this.addItem( menu, ActionKeys.SUBMODULE_UNREGISTER, SubmoduleTexts.getUnregisterCaption(), SubmoduleTexts.getUnregisterDescription());
		return menu;
	}

	/**
	 * Labelled through MenuLabels.queryMenu(). It holds open, compare, conflict solver, log and
	 * annotate. Log and Annotate share 'L' and differ by modifier.
	 */
	private MenuBuilder createRepoMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.queryMenu());


		this.addItem( menu,  ActionKeys.OPEN, FileLimitTexts.getOpenLabel(),
				FileLimitTexts.getOpenDescription());
		this.addItem( menu,ActionKeys.SHOW_CHANGES, ShowChangesStrings.getLabel(),
				ShowChangesStrings.getDescription()).withAccelerator(16777229,
				0)
											 .withIcon(DvcsIcons.getCompareIcon(), ShowChangesStrings.getCategory());

			this.addItem( menu,
						ActionKeys.CONFLICT_SOLVER,
						ConflictSolverStrings.getName(),
						ConflictSolverStrings.getDescription()
				);

		this.addItem( menu,  ActionKeys.LOG, LogLabels.getLogName(), LogLabels.getShowHistoryTooltip()).withAccelerator('L',
				KeyModifiers.PRIMARY_MODIFIER)
																								  .withIcon(
										DvcsIcons.getLogIcon(),
																								  LogLabels.getLogAlias());
		this.addItem( menu,
					 ActionKeys.ANNOTATE,
								HistoryStrings.getName(),
										HistoryStrings.getDescription()).withAccelerator('L',
								KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getAnnotateIcon(),HistoryStrings.getLabel());
		return menu;
	}

	/**
	 * Reload uses 16777230 with a modifier, while Refresh in the View menu uses it with 0.
	 * Previous and Next share 16777231 the same way.
	 */
	private MenuBuilder createPreviewMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.changesMenu());
		this.addItem( menu,  ActionKeys.PREVIEW_REFRESH, "Reload", "Reload the previewed file contents.")
				.withAccelerator(16777230, 131072).withIcon(PreviewIcons.getReloadIcon());
		this.addItem(menu, ActionKeys.PREVIEW_UNDO, UndoPreviewTexts.getCaption(), UndoPreviewTexts.getDescription())
				.withIcon(PreviewIcons.getUndoIcon());
		menu.addSeparator();
		this.addItem(menu,  ActionKeys.PREVIEW_COMPARE_HEAD_VS_INDEX, DiffMode.INDEX_VS_HEAD.getTitle(),
				"Show changes between index (staged state) and HEAD (repository state).")
				.withIcon(DvcsIcons.getSmallViewStagedIcon());
		this.addItem( menu, ActionKeys.PREVIEW_COMPARE_INDEX_VS_WT, DiffMode.WORKING_TREE_VS_INDEX.getTitle(),
				"Show changes between local file (working tree) and Index (staged state).")
				.withIcon(DvcsIcons.getSmallViewUnversionedIcon());
		this.addItem(menu,  ActionKeys.PREVIEW_COMPARE_AUTOMATIC, "Automatic",
				"Depending on the file state, switch to opposite view, if current view would not show up changes.");
		menu.addSeparator();
		this.addItem( menu, ActionKeys.PREVIEW_PREVIOUS, "Previous Change",
				"Go to previous change.").withAccelerator(16777231, 131072)
									  .withIcon(PreviewIcons.getPreviousIcon());
		this.addItem( menu, ActionKeys.PREVIEW_NEXT, "Next Change",
				"Go to next change.").withAccelerator(16777231, 0).withIcon(PreviewIcons.getNextIcon());
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.PREVIEW_IGNORE_WHITESPACES, PreviewToggles.getIgnoreWhitespacesLabel(),
				PreviewToggles.getIgnoreWhitespacesDescription());
		this.addItem( menu,  ActionKeys.PREVIEW_IGNORE_CASE_CHANGE, PreviewToggles.getIgnoreCaseLabel(),
				PreviewToggles.getIgnoreCaseDescription());
		this.addItem( menu,  ActionKeys.PREVIEW_SETTINGS, PreviewSettingsTexts.getCaption(),
				"Configure the view settings for the compare preview. The defaults can be changed in the preferences.");
		return menu;
	}

	/**
	 * The named slot "tools" and the entry that configures them.
	 */
	private MenuBuilder createToolsMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.toolsMenu());
		menu.add("tools");
		// the preferences on the tools (ActionBinder's CONFIGURE_TOOLS)
		this.addItem( menu, ActionKeys.CONFIGURE_TOOLS, Messages.toDialogLabel("Configure"), "Configure the external tools.");
		return menu;
	}

	/**
	 * New Window goes first here only off the Mac, which mirrors createFileMenu.
	 */
	private MenuBuilder createWindowMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.windowMenu());
		if (!Platform.isMac()) {
			this.addNewWindowItem(menu);
			menu.addSeparator();
		}

		// The shared window items are attached with the same registry, so they resolve against the
		// same actions.
		CommonActions.addWindowMenuItems(menu, this.actions);
		menu.addSeparator();
		// The returned entries are passed to the view actions so those actions apply to the
		// registered entries.
		final ActionEntry maximizeEntry = this.addItem( menu, ActionKeys.WINDOW_MAXIMIZE_RESTORE, "Maximize View", "Maximize or restore the current view.");
		MaximizeViewItem.configure(maximizeEntry);
		final ActionEntry hideEntry = this.addItem( menu,ActionKeys.WINDOW_HIDE_VIEW, "Hide View",
				"Hide the currently focused view.");
		HideViewItem.configure(hideEntry);
		menu.addSeparator();

		// View selection uses '1' to '7' with the base modifier combined with 131072, which keeps
		// these separate from the View filter keys.
		this.addItem( menu, ActionKeys.WINDOW_DIRECTORIES, "Repositories", "Select the 'Repositories' view.").withAccelerator('1',
				KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu,  ActionKeys.WINDOW_FILES, "Files", "Select the 'Files' view.")
				.withAccelerator('2', KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu, ActionKeys.WINDOW_OUTPUT, "Output", "Select the 'Output' view.")
				.withAccelerator('3', KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu, ActionKeys.WINDOW_CHANGES, "Changes", "Select the 'Changes' view.")
				.withAccelerator('4', KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu, ActionKeys.WINDOW_OUTGOING, "Outgoing", "Select the 'Outgoing' view.")
				.withAccelerator('5', KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu, ActionKeys.WINDOW_COMMIT_MESSAGE, "Commit Message",
				"Select the 'Commit Message' view.").withAccelerator('6',
				KeyModifiers.PRIMARY_MODIFIER | 131072);
		this.addItem( menu,  ActionKeys.WINDOW_BRANCHES, "Branches", "Select the 'Branches' view.")
				.withAccelerator('7', KeyModifiers.PRIMARY_MODIFIER | 131072);
		menu.addSeparator();
		// The two perspective entries share the same first and last array values and differ in the
		// key and the middle value.
		this.addItem( menu, ActionKeys.WINDOW_LAYOUT_SET_MAIN, "Main Perspective", "Switch to the Main perspective.")
				.withAccelerator('1', 4259840, 49,
				327680)
											.withIcon(DvcsIcons.getPerspectiveMainIcon(), "Main");

		this.addItem( menu, ActionKeys.WINDOW_LAYOUT_SET_REVIEW, "Review Perspective", "Switch to the Review perspective.")
                .withAccelerator('2', 4259840, 50, 327680)
																			 .withIcon(DvcsIcons.getPerspectiveReviewIcon(), "Review");
		menu.addSeparator();

		// Ends with the named slot "windows", after a separator.
		menu.add("windows");
		return menu;
	}

	/**
	 * Register is always present. License Agreement and About are added only off the Mac.
	 */
	private MenuBuilder createHelpMenu() {
		final MenuBuilder menu = new MenuBuilder(MenuLabels.helpMenu());

		this.addItem( menu, ActionKeys.MAILING_LIST, BrowserAction.title2, BrowserAction.description);
		this.addItem( menu, ActionKeys.OPEN_DOCUMENTATION, "Online Documentation",
				"Open the " + AppInfo.getTitle() + " online documentation.");
		this.addItem( menu,  ActionKeys.CONTACT_SUPPORT, SupportFeedback.getSupportTitle(),
				SupportFeedback.getSupportText());
		menu.addSeparator();
		this.addItem( menu, ActionKeys.CHECK_FOR_NEW_VERSION, VersionCheckTexts.getCaption(),
				VersionCheckTexts.getDescription());
		this.addItem( menu,  ActionKeys.CHECK_FOR_LATEST_BUILD,
				VersionCheckTexts.getLatestBuildCaption(), VersionCheckTexts.getLatestBuildDescription());
		menu.addSeparator();

		this.addItem( menu,  ActionKeys.REGISTER, LicenseImages.getCaption(), LicenseImages.getDescription());
		if (!Platform.isMac()) {
			this.addItem( menu,
					 ActionKeys.LICENSE_AGREEMENT,
							  LicenseTexts.title,
									  LicenseTexts.description);
			this.addItem(menu, ActionKeys.ABOUT, AboutText.getAboutTitle(), AboutText.getAboutDescription());
		}

		return menu;
	}

	private MenuBuilder createDebugMenu() {
		final MenuBuilder menu = new MenuBuilder("Debug");
		this.addItem( menu,  ActionKeys.DEBUG_LOG_OPEN_REPOSITORIES, "Log Open Repositories", "Log Open Repositories");
		this.addItem( menu, ActionKeys.DEBUG_LOG_FILE_MONITOR_EVENTS, "Log File Monitor Events", "Log File Monitor Events");

		this.addItem( menu,   ActionKeys.DEBUG_CREATE_THREAD_DUMPS, "Create Periodical Thread Dumps", "Create Periodical Thread Dumps");
		this.addItem( menu,  ActionKeys.DEBUG_ENABLE_REFRESH_TRACE_LOGGING, "Starting Tracing Refreshing", "Starting Tracing Refreshing");
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.DEBUG_CREATE_HEAP_DUMP, "Create Heap Dump", "Create Heap Dump");
		this.addItem( menu,  ActionKeys.DEBUG_RUN_GC, "Run GC", "Run garbage collector");
		menu.addSeparator();
		this.addItem( menu,  ActionKeys.DEBUG_THROW_EXCEPTION, "Throw Exception", "Throw Exception");
		this.addItem( menu,  ActionKeys.DEBUG_ALLOCATE_MEMORY, "Allocate RAM", "Allocate RAM");
		this.addItem( menu,  ActionKeys.DEBUG_ENDLESS_OPERATION, "Start Endless Operation", "Start Endless Operation");
		return menu;
	}

	/**
	 * Shared by the File and Window menus. The platform check in each caller decides which one
	 * adds it.
	 */
	private void addNewWindowItem(MenuBuilder menu) {
		this.addItem( menu, ActionKeys.NEW_WINDOW, "New Window", "Open a new project window.").withAccelerator('N', KeyModifiers.PRIMARY_MODIFIER);
	}

	// Registers the action and adds it to the given menu.
	private ActionEntry addItem(MenuBuilder menu, ActionKey key, String label, String description) {
		// The entry is created in the registry before the key goes into the menu. It is returned
		// so callers can chain withAccelerator and withIcon on it.
		final ActionEntry entry = this.actions.register(key, label, description);
		menu.add(key);
		return entry;
	}

	static CompletionHandler2 createTextItem(String text) {
		return new DragDropMenuAction(text);
	}


}
