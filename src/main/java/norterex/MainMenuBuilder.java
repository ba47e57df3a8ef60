/*
 * Builds the application's menu model and action registry once, at construction. Each build method
 * creates one MenuBuilder, and addAction both places an action key in that menu and registers the
 * key's text and description in the shared ActionRegistry. It then returns an entry that callers
 * chain accelerators and icons onto. The constructor adds eleven menus in a fixed order and then
 * calls complete(). attachTools later fills the "tools" key for one concrete menu and repository
 * context, and buildToolBar assembles a separate toolbar from keys that the menus already
 * register.
 */
package norterex;

import com.miratra.core.gui.HideViewItem;
import com.miratra.core.gui.KeyModifiers;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MaximizeViewItem;
import com.miratra.core.gui.CommonActions;

public final class MainMenuBuilder {
    /**
     * Registry shared by every build method through addAction; CommonActions and ConsoleView also
     * receive it directly. It must exist before any menu is built.
     */
    private final ActionRegistry commandTable;
    /**
     * Holds the built menus; attachTools calls its install to put them onto a concrete menu.
     */
    private final ToolBarBuilderFactory menuTable;

    /**
     * commandTable is assigned first because every build call below registers actions into it.
     */
    public MainMenuBuilder() {
        this.commandTable = new ActionRegistry();
        (this.menuTable = new ToolBarBuilderFactory()).addMenu(this.buildRepositoryMenu());
        this.menuTable.addMenu(this.buildCommitMenu());
        this.menuTable.addMenu(this.buildViewMenu());
        this.menuTable.addMenu(this.buildCompareMenu());
        this.menuTable.addMenu(this.buildResetMenu());
        this.menuTable.addMenu(this.buildOperationsMenu());
        this.menuTable.addMenu(this.buildChangesMenu());
        this.menuTable.addMenu(this.buildPreviewMenu());
        this.menuTable.addMenu(this.buildToolsMenu());
        this.menuTable.addMenu(this.buildReviewMenu());
        this.menuTable.addMenu(this.buildWindowMenu());
        // complete() runs once, after the last of the eleven addMenu calls.
        this.menuTable.complete();
    }

    /**
     * Returns the same registry the menus were registered into.
     */
    public ActionRegistry getCommandTable() {
        return this.commandTable;
    }

    public ToolBarBuilderFactory getMenuTable() {
        return this.menuTable;
    }

    /**
     * Binds the built menus to a concrete menu for one repository context. Each of the three
     * arguments is required, and a null one throws IllegalArgumentException naming its position, 0
     * to 2.
     */
    public void attachTools(final ActionMenu menu, final ToolMenuBuilder provider, final MenuKit repoContext) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (provider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (repoContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // A new ToolsMenuModel is made per call. The context adds its entries first, then the
        // provider is added under "tools", the same key buildToolsMenu puts into the Tools menu.
        final ToolsMenuModel toolsMenu = new ToolsMenuModel();
        repoContext.populateToolsMenu(toolsMenu);
        toolsMenu.add("tools", provider);
        this.menuTable.install(menu, toolsMenu, repoContext.getCommandContext());
    }

    /**
     * Returns a new ToolBarBinder on each call, built apart from menuTable. Every key added here
     * is also registered by addAction in one of the constructor's menus. Separators split the
     * toolbar into pull and push; checkout and ref editing; merge, cherry-pick, revert, rebase and
     * reset; and the perspectives.
     */
    public ToolBarBinder buildToolBar() {
        final ToolBarBinder bar = new ToolBarBinder();
        bar.add(LogCommands.PULL);
        bar.add(LogCommands.PUSH);
        bar.addSeparator(false);
        bar.add(LogCommands.CHECK_OUT);
        bar.add(LogCommands.ADD_TAG);
        bar.add(LogCommands.ADD_BRANCH);
        bar.add(LogCommands.DELETE);
        bar.add(LogCommands.CLOSE);
        bar.addSeparator(false);
        bar.add(LogCommands.MERGE);
        bar.add(LogCommands.CHERRY_PICK);
        bar.add(LogCommands.REVERT);
        bar.add(LogCommands.REBASE);
        bar.add(LogCommands.RESET);
        bar.addSeparator(true);
        bar.add(LogCommands.MAIN_PERSPECTIVE);
        bar.add(LogCommands.REVIEW_PERSPECTIVE);
        return bar;
    }

    /**
     * On a Mac the New Repository Window action sits here, and elsewhere buildWindowMenu adds it,
     * so it appears in exactly one menu on either platform.
     */
    private MenuBuilder buildRepositoryMenu() {
        final MenuBuilder menu = new MenuBuilder("Repository");
        this.addAction(menu, LogCommands.OPEN_WORKING_TREE, "Open Working Tree", "Open a repository window with the current working tree.");
        menu.addSeparator();
        if (Platform.isMac()) {
            this.addNewWindowAction(menu);
            menu.addSeparator();
        }
        // CommonActions inserts the shared file items itself, given the menu and the registry, not
        // through addAction.
        CommonActions.addFileMenuItems(menu, this.commandTable);
        if (!Platform.isMac()) {
            // Exit is added only off the Mac. Accelerators are passed key first and modifiers
            // second, as calls such as (KeyModifiers.DELETE_KEY, 0) and (70,
            // KeyModifiers.PRIMARY_MODIFIER) show.
            this.addAction(menu, GlobalCommands.EXIT, MenuLabels.exitLabel(), MenuLabels.exitAppLabel()).withAccelerator(88, 65536);
        }
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.editMenu(): reveal and filter, the copy actions, the
     * console, commit navigation, then customize and, off the Mac only, preferences.
     */
    private MenuBuilder buildCommitMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.editMenu());
        this.addAction(menu, LogCommands.REVEAL_COMMIT, "Reveal Commit", "Show the commit for the selected tag or branch.");
        this.addAction(menu, GlobalCommands.FILTER_COMMITS, "Filter Commits", "Filter the displayed commits by the specified pattern.").withAccelerator(70, KeyModifiers.PRIMARY_MODIFIER);
        menu.addSeparator();
        this.addAction(menu, LogCommands.COPY_MESSAGE, "Copy Message", "Copy the message of the selected commit.");
        this.addAction(menu, LogCommands.COPY_ID, "Copy ID", "Copy the SHA ID of the selected commit.");
        // The copy-path shortcut comes from the CopyPathAccelerator constants, not from literals,
        // so it is changed there.
        this.addAction(menu, LogCommands.COPY_RELATIVE_PATH, "Copy Relative Path", "Copy the path relative to the working tree root of the selected item to the clipboard.").withAccelerator(CopyPathAccelerator.KEY, CopyPathAccelerator.MODIFIERS);
        this.addAction(menu, LogCommands.COPY_NAME, "Copy Name", "Copy the name of the selected item to the clipboard.");
        menu.addSeparator();
        // The console entry is installed by ConsoleView with the registry and the menu, not
        // through addAction, and nothing is chained onto it here.
        ConsoleView.install(LogCommands.CONSOLE, this.commandTable, menu);
        menu.addSeparator();
        // Next and Previous Commit share modifier 65536 and differ only in key, 16777217 against
        // 16777218.
        this.addAction(menu, LogCommands.SELECT_NEXT_COMMIT, "Select Next Commit", "Select the next commit, if multiple exist, you will have the choice.").withAccelerator(16777217, 65536);
        this.addAction(menu, LogCommands.SELECT_PREVIOUS_COMMIT, "Select Previous Commit", "Select the previous commit, if multiple exist, you will have the choice.").withAccelerator(16777218, 65536);
        menu.addSeparator();
        menu.addSeparator();
        this.addAction(menu, LogCommands.CUSTOMIZE, Messages.toDialogLabel("Customize"), "Customize the accelerators and the toolbar.");
        // Preferences is registered only off the Mac, like Exit in the Repository menu.
        if (!Platform.isMac()) {
            this.addAction(menu, LogCommands.PREFERENCES, PreferencesStrings.getTitle(), PreferencesStrings.getDescription()).withAccelerator(44, KeyModifiers.PRIMARY_MODIFIER);
        }
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.viewMenu(): refresh, toolbar visibility, the graph
     * options, three coloring choices, the anchor commit and the unchanged-files view.
     */
    private MenuBuilder buildViewMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.viewMenu());
        // Refresh chains an accelerator whose modifier is 0 and an icon with the short label
        // "Refresh".
        this.addAction(menu, LogCommands.REFRESH, "Refresh", "Refresh the log view.").withAccelerator(16777230, 0).withIcon(DvcsIcons.getRefreshIcon(), "Refresh");
        this.addAction(menu, GlobalCommands.SHOW_TOOLBAR, "Show Toolbar", "If selected, the toolbar is shown.");
        menu.addSeparator();
        this.addAction(menu, LogCommands.INCLUDE_TRACKED_REMOTE_BRANCHES, "Include Tracked Remote Branches", "Display tracked remote branches of selected local branches in the graph as well.");
        this.addAction(menu, LogCommands.CLUSTER_COMMITS_BY_BRANCH, "Cluster Commits by Branch", "Try to cluster simple commits of the same branch close together.");
        menu.addSeparator();
        // The three *_VIEW_OPTION keys take their label and tooltip from LogLabels, one coloring
        // each: default, branch and mergable.
        this.addAction(menu, LogCommands.FIRST_VIEW_OPTION, LogLabels.getDefaultColoringLabel(), LogLabels.getDefaultColoringTooltip());
        this.addAction(menu, LogCommands.SECOND_VIEW_OPTION, LogLabels.getBranchColoringLabel(), LogLabels.getBranchColoringTooltip());
        this.addAction(menu, LogCommands.THIRD_VIEW_OPTION, LogLabels.getMergableColoringLabel(), LogLabels.getMergableColoringTooltip());
        menu.addSeparator();
        // The four-argument form gives two key and modifier pairs; here both pairs use key 73,
        // with modifiers 4194304 and 262144.
        this.addAction(menu, LogCommands.SET_ANCHOR_COMMIT, "Set Anchor Commit", "Use selected commit as anchor for colorings.").withAccelerator(73, 4194304, 73, 262144);
        menu.addSeparator();
        this.addAction(menu, LogCommands.UNCHANGED_FILES, "Unchanged Files", "View all files of the selected commit.").withIcon(DvcsIcons.getSmallViewUnchangedIcon());
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.remoteMenu(), with pull, push and push-to, all texts
     * taken from PullTexts and PushTexts.
     */
    private MenuBuilder buildCompareMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.remoteMenu());
        this.addAction(menu, LogCommands.PULL, PullTexts.getCaption(), PullTexts.getDescription()).withAccelerator(80, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getPullIcon(), PullTexts.getName());
        this.addAction(menu, LogCommands.PUSH, PushTexts.getCaption(), PushTexts.getOriginDescription()).withAccelerator(85, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getPushIcon(), PushTexts.getName());
        // Push To reuses Push's key 85 and adds the 131072 bit to PRIMARY_MODIFIER. The same
        // key-plus-131072 pattern separates Rebase from Interactive Rebase (68), Log from History
        // (76), Save As from Apply Stash (83), Add Branch from Add Tag, the two Show Changes
        // actions, Next from Previous Change, and Refresh from Sync.
        this.addAction(menu, LogCommands.PUSH_TO, PushTexts.getPushToCaption(), PushTexts.getTargetDescription()).withAccelerator(85, KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getPushIcon(), PushTexts.getPushToName());
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.localMenu(), which holds only Reset.
     */
    private MenuBuilder buildResetMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.localMenu());
        this.addAction(menu, LogCommands.RESET, Messages.toDialogLabel("Reset"), "Reset the HEAD to the selected commit.").withAccelerator(82, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getResetIcon(), "Reset");
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.branchMenu() in four separated groups: merge-like
     * operations, checkout and ref editing, phase and strip, then the stash actions.
     */
    private MenuBuilder buildOperationsMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.branchMenu());
        // Merge, Cherry-Pick and Revert pass 0, 0 as their first pair and key 77 in the second.
        // They are told apart by modifiers 262144, 393216 (262144 | 131072) and 327680 (262144 |
        // 65536).
        this.addAction(menu, LogCommands.MERGE, Messages.toDialogLabel("Merge"), "Merge the branch specified by the selected commit into the Working Tree.").withAccelerator(0, 0, 77, 262144).withIcon(DvcsIcons.getMergeIcon(), "Merge");
        this.addAction(menu, LogCommands.CHERRY_PICK, Messages.toDialogLabel("Cherry-Pick"), "Cherry-pick merge the selected commit into the Working Tree.").withAccelerator(0, 0, 77, 393216).withIcon(DvcsIcons.getCherryPickIcon(), "Cherry-Pick");
        this.addAction(menu, LogCommands.REVERT, Messages.toDialogLabel("Revert"), "Undo the changes of an existing commit ('reverse-merge').").withAccelerator(0, 0, 77, 327680).withIcon(DvcsIcons.getReverseMergeIcon(), "Revert");
        // Rebase takes its caption, description and icon label from RebaseTexts, not from
        // literals.
        this.addAction(menu, LogCommands.REBASE, RebaseTexts.getRebaseHeadToCaption(), RebaseTexts.getRebaseHeadToDescription()).withAccelerator(68, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getRebaseIcon(), RebaseTexts.getLabel());
        this.addAction(menu, LogCommands.INTERACTIVE_REBASE, RebaseTexts.getRebaseToHeadCaption(), RebaseTexts.getDescription()).withAccelerator(68, KeyModifiers.PRIMARY_MODIFIER | 131072);
        menu.addSeparator();
        this.addAction(menu, LogCommands.CHECK_OUT, Messages.toDialogLabel("Check Out"), "Checkout the selected commit to the working tree.").withAccelerator(71, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getCheckoutIcon(), "Check Out");
        this.addAction(menu, LogCommands.ADD_BRANCH, Messages.toDialogLabel("Add Branch"), "Add a new branch at the selected commit.").withAccelerator(16777232, 0).withIcon(DvcsIcons.getBranchIcon(), "Add Branch");
        this.addAction(menu, LogCommands.ADD_TAG, Messages.toDialogLabel("Add Tag"), "Add a new tag to the selected commit.").withAccelerator(16777232, 131072).withIcon(DvcsIcons.getTagIcon(), "Add Tag");
        this.addAction(menu, LogCommands.RENAME_BRANCH, BranchMessages.getRenameLabel(), BranchMessages.getRenameDescription());
        this.addAction(menu, LogCommands.DELETE, Messages.toDialogLabel("Delete"), "Delete a tag or branch from the selected commit.").withAccelerator(KeyModifiers.DELETE_KEY, 0).withIcon(DvcsIcons.getTagBranchDeleteIcon(), "Delete");
        this.addAction(menu, LogCommands.CLOSE, Messages.toDialogLabel("Close"), "Close the selected branch/head.").withAccelerator(KeyModifiers.DELETE_KEY, 0).withIcon(DvcsIcons.getTagBranchDeleteIcon(), "Close");
        menu.addSeparator();
        this.addAction(menu, LogCommands.CHANGE_PHASE, Messages.toDialogLabel("Change Phase"), "Change phase of the selected commit.");
        this.addAction(menu, LogCommands.STRIP, StripTexts.getCaption(), StripTexts.getDescription());
        menu.addSeparator();
        // Of the three stash actions, only Apply gets an accelerator; Save and Drop have icons
        // alone.
        this.addAction(menu, LogCommands.SAVE_STASH, StashTexts.getSaveCaption(), StashTexts.getSaveDescription()).withIcon(DvcsIcons.getStashSaveIcon(), StashTexts.getSaveLabel());
        this.addAction(menu, LogCommands.APPLY_STASH, StashTexts.getApplyCaption(), StashTexts.getApplyDescription()).withAccelerator(83, KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getStashApplyIcon(), StashTexts.getApplyLabel());
        this.addAction(menu, LogCommands.DROP_STASH, StashTexts.getDropCaption(), StashTexts.getDropDescription()).withIcon(DvcsIcons.getStashDropIcon(), StashTexts.getDropLabel());
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.queryMenu(): show changes, compare with local, save as,
     * log and history.
     */
    private MenuBuilder buildChangesMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.queryMenu());
        // This uses the one-argument withIcon form, without the short label that other entries
        // pass.
        this.addAction(menu, LogCommands.SHOW_CHANGES, "Show Changes", "Show changes between commits.").withAccelerator(16777229, 0).withIcon(DvcsIcons.getCompareIcon());
        this.addAction(menu, LogCommands.SHOW_CHANGES_ALTERNATE, LogLabels.getCompareWithLocalTitle(), LogLabels.getCompareLocalTooltip()).withAccelerator(16777229, 131072);
        this.addAction(menu, LogCommands.SAVE_AS, Messages.toDialogLabel("Save As"), "Save the selected file from the repository as a local file.").withAccelerator(83, KeyModifiers.PRIMARY_MODIFIER);
        this.addAction(menu, LogCommands.LOG, LogLabels.getLogName(), LogLabels.getShowHistoryTooltip()).withAccelerator(76, KeyModifiers.PRIMARY_MODIFIER).withIcon(DvcsIcons.getLogIcon());
        this.addAction(menu, LogCommands.HISTORY, HistoryStrings.getName(), HistoryStrings.getDescription()).withAccelerator(76, KeyModifiers.PRIMARY_MODIFIER | 131072).withIcon(DvcsIcons.getAnnotateIcon(), HistoryStrings.getLabel());
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.changesMenu(): change navigation and the compare
     * preview options.
     */
    private MenuBuilder buildPreviewMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.changesMenu());
        this.addAction(menu, LogCommands.PREVIOUS_CHANGE, "Previous Change", "Go to previous change.").withAccelerator(16777231, 131072).withIcon(PreviewIcons.getPreviousIcon());
        this.addAction(menu, LogCommands.NEXT_CHANGE, "Next Change", "Go to next change.").withAccelerator(16777231, 0).withIcon(PreviewIcons.getNextIcon());
        menu.addSeparator();
        // The two compare options take their label and description from PreviewToggles, while the
        // configure entry below uses a literal description.
        this.addAction(menu, LogCommands.FIRST_COMPARE_OPTION, PreviewToggles.getIgnoreWhitespacesLabel(), PreviewToggles.getIgnoreWhitespacesDescription());
        this.addAction(menu, LogCommands.SECOND_COMPARE_OPTION, PreviewToggles.getIgnoreCaseLabel(), PreviewToggles.getIgnoreCaseDescription());
        this.addAction(menu, LogCommands.CONFIGURE_COMPARE_PREVIEW, PreviewSettingsTexts.getCaption(), "Configure the view settings for the compare preview. The defaults can be changed in the preferences.");
        return menu;
    }

    /**
     * Adds only the "tools" key, the string attachTools also uses when it adds the provider.
     */
    private MenuBuilder buildToolsMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.toolsMenu());
        menu.add("tools");
        return menu;
    }

    /**
     * Builds the menu titled by MenuLabels.reviewMenu(): pull request and comment actions, sync,
     * closed pull requests and the local review database.
     */
    private MenuBuilder buildReviewMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.reviewMenu());
        this.addAction(menu, LogCommands.CREATE_PULL_REQUEST, Messages.toDialogLabel("Create Pull Request"), "Create a pull request for the selected branch.").withAccelerator(85, 327680);
        this.addAction(menu, LogCommands.ADD_COMMENT, Messages.toDialogLabel("Add Comment"), "Add a comment for the selected commit.");
        menu.addSeparator();
        // Next and Previous Comment share modifier 327680 (262144 | 65536) and differ in key,
        // 16777218 against 16777217.
        this.addAction(menu, LogCommands.NEXT_COMMENT, "Next Comment", "Go to next comment.").withAccelerator(16777218, 327680);
        this.addAction(menu, LogCommands.PREVIOUS_COMMENT, "Previous Comment", "Go to previous comment.").withAccelerator(16777217, 327680);
        menu.addSeparator();
        this.addAction(menu, LogCommands.SYNC, "Sync", "Sync with remote server.").withAccelerator(16777230, 131072).withIcon(DvcsIcons.getSyncIcon());
        menu.addSeparator();
        this.addAction(menu, LogCommands.SHOW_CLOSED_PULL_REQUESTS, "Show Closed Pull Requests", "Show closed pull requests.");
        menu.addSeparator();
        this.addAction(menu, LogCommands.CONFIGURE_REVIEW_DATABASE, Messages.toDialogLabel("Configure"), "Configure local review database.");
        this.addAction(menu, LogCommands.DUMP_DATABASE, "Dump Database", "Dump local review database.");
        return menu;
    }

    /**
     * Off the Mac, New Repository Window comes first here. The common window items, maximize and
     * hide view, the focus actions and the perspectives follow, with the "windows" key last.
     */
    private MenuBuilder buildWindowMenu() {
        final MenuBuilder menu = new MenuBuilder(MenuLabels.windowMenu());
        if (!Platform.isMac()) {
            this.addNewWindowAction(menu);
            menu.addSeparator();
        }
        CommonActions.addWindowMenuItems(menu, this.commandTable);
        // The entries returned by addAction go to MaximizeViewItem and HideViewItem to be
        // configured, instead of chaining accelerators here.
        MaximizeViewItem.configure(this.addAction(menu, LogCommands.MAXIMIZE_VIEW, "Maximize View", "Maximize or restore the current view."));
        HideViewItem.configure(this.addAction(menu, LogCommands.HIDE_VIEW, "Hide View", "Hide the currently focused view."));
        menu.addSeparator();
        // The seven focus actions use consecutive keys 49 to 55 with PRIMARY_MODIFIER | 131072, in
        // the same order as the FIRST to SEVENTH keys. Each tooltip is built from its own label.
        this.addAction(menu, LogCommands.FOCUS_FIRST_VIEW, LogLabels.getCommitsLabel(), LogLabels.getSelectViewTooltip(LogLabels.getCommitsLabel())).withAccelerator(49, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_SECOND_VIEW, LogLabels.getDetailsLabel(), LogLabels.getSelectViewTooltip(LogLabels.getDetailsLabel())).withAccelerator(50, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_THIRD_VIEW, LogLabels.getFilesLabel(), LogLabels.getSelectViewTooltip(LogLabels.getFilesLabel())).withAccelerator(51, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_FOURTH_VIEW, LogLabels.getChangesLabel(), LogLabels.getSelectViewTooltip(LogLabels.getChangesLabel())).withAccelerator(52, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_FIFTH_VIEW, MenuLabels.outputMenu(), LogLabels.getSelectViewTooltip(MenuLabels.outputMenu())).withAccelerator(53, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_SIXTH_VIEW, LogLabels.getBranchesLabel(), LogLabels.getSelectViewTooltip(LogLabels.getBranchesLabel())).withAccelerator(54, KeyModifiers.PRIMARY_MODIFIER | 131072);
        this.addAction(menu, LogCommands.FOCUS_SEVENTH_VIEW, LogLabels.getCommentsLabel(), LogLabels.getSelectViewTooltip(LogLabels.getCommentsLabel())).withAccelerator(55, KeyModifiers.PRIMARY_MODIFIER | 131072);
        menu.addSeparator();
        // The perspective entries use the four-argument form, with modifiers 4259840 (4194304 |
        // 65536) and 327680 (262144 | 65536), on keys 49 and 50.
        this.addAction(menu, LogCommands.MAIN_PERSPECTIVE, "Main Perspective", "Switch to the Main perspective.").withAccelerator(49, 4259840, 49, 327680).withIcon(DvcsIcons.getPerspectiveMainIcon(), "Main");
        this.addAction(menu, LogCommands.REVIEW_PERSPECTIVE, "Review Perspective", "Switch to the Review perspective.").withAccelerator(50, 4259840, 50, 327680).withIcon(DvcsIcons.getPerspectiveReviewIcon(), "Review");
        menu.addSeparator();
        // The "windows" key is placed in the menu with no addAction registration.
        menu.add("windows");
        return menu;
    }

    /**
     * Shared by both menus, so the Mac check decides only where the action goes, not how it is
     * configured.
     */
    private void addNewWindowAction(final MenuBuilder menu) {
        this.addAction(menu, GlobalCommands.NEW_REPOSITORY_WINDOW, "New Repository Window", "Open a new repository window.").withAccelerator(78, KeyModifiers.PRIMARY_MODIFIER);
    }

    /**
     * Handles plain menu entries. It rejects a null argument with IllegalArgumentException naming
     * its position, 0 to 3, places the key in the menu, registers the text and description, and
     * returns the registered entry for chaining.
     */
    private ActionEntry addAction(final MenuBuilder menu, final ActionKey key, final String text, final String description) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (description == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        menu.add(key);
        final ActionEntry leafAction = this.commandTable.register(key, text, description);
        // A null result from register becomes IllegalStateException, so callers can chain on the
        // returned entry without a check of their own.
        if (leafAction == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return leafAction;
    }
}
