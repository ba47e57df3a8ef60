/*
 * Presents one action that stands in for the commit's current default operation, and also supplies
 * a context menu of every commit operation. Label and icon copy whichever wrapped action is
 * current, and enablement and execution are passed on to it. refresh picks the default again from
 * the selected branch's flow configuration and from which actions are enabled, then updates. The
 * menu's contents depend on the same selection: reset, revert, merge, branch and rebase appear
 * only when the branch has no incomplete flow configuration.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.ContextMenuProvider;

public final class CommitContextMenu extends ActionItem implements ContextMenuProvider, Refreshable2 {
    private final LogModel selection;
    private final ActionItem viewAction;
    private final ActionItem copyAction;
    private final ActionItem cherryPickAction;
    private final ActionItem revertAction;
    private final ActionItem resetAction;
    private final ActionItem tagAction;
    private final ActionItem branchAction;
    private final ActionItem mergeAction;
    private final ActionItem rebaseAction;
    /**
     * The action whose text, image, enablement and execution this item mirrors. It is never null
     * after construction, because the constructor starts with viewAction and setCurrentAction
     * rejects null.
     */
    private ActionItem currentAction;

    public CommitContextMenu(LogModel selection, ActionItem viewAction, ActionItem copyAction, ActionItem cherryPickAction, ActionItem revertAction, ActionItem resetAction, ActionItem tagAction, ActionItem branchAction, ActionItem mergeAction, ActionItem rebaseAction) {
        super();
        if(selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if(viewAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if(copyAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if(cherryPickAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if(revertAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        if(resetAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        }
        if(tagAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        }
        if(branchAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"7"}));
        }
        if(mergeAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"8"}));
        }
        if(rebaseAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"9"}));
        }
        this.selection = selection;
        this.viewAction = viewAction;
        this.copyAction = copyAction;
        this.cherryPickAction = cherryPickAction;
        this.revertAction = revertAction;
        this.resetAction = resetAction;
        this.tagAction = tagAction;
        this.branchAction = branchAction;
        this.mergeAction = mergeAction;
        this.rebaseAction = rebaseAction;
        // Starting with the view action gives the item a label, an icon and a delegate for
        // isEnabled and execute before any selection exists.
        this.setCurrentAction(viewAction);
        selection.addListener(this);
    }

    @Override
    public void refresh() {
        // A null pick leaves the current action as it is; that happens when no single branch is
        // selected or no candidate is enabled. The identity check avoids setting the same text and
        // image again.
        ActionItem flatSelection = this.pickDefaultAction();
        if(flatSelection != null && flatSelection != this.currentAction) {
            this.setCurrentAction(flatSelection);
        }

        // update is called on every refresh, whether or not the current action changed.
        this.update();
    }

    @Override
    protected boolean isEnabled() {
        return this.currentAction.isEnabled();
    }

    @Override
    protected void execute() {
        this.currentAction.execute();
    }

    /**
     * Overridden as a no-op so outside callers cannot replace the label or icon. Only
     * setCurrentAction changes them, through super.setImage and super.setText.
     */
    @Override
    public void setImage(Image image) {
    }

    @Override
    public void setText(String string) {
    }

    @Override
    public ContextMenuProvider getMenuProvider() {
        return this;
    }

    @Override
    public void showMenu(Menu menu, Point location) {
        if(menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            MenuBuilder flatMenuBuilder = new MenuBuilder(false, menu);
            flatMenuBuilder.add(this.cherryPickAction);
            flatMenuBuilder.add(this.tagAction);
            flatMenuBuilder.add(this.copyAction);
            // With extra actions the menu reads cherry-pick, tag, copy, separator, reset, revert,
            // separator, merge, branch, separator, rebase, separator, view. Without them it reads
            // cherry-pick, tag, copy, separator, view.
            if(this.hasExtraActions()) {
                flatMenuBuilder.addSeparator();
                flatMenuBuilder.add(this.resetAction);
                flatMenuBuilder.add(this.revertAction);
                flatMenuBuilder.addSeparator();
                flatMenuBuilder.add(this.mergeAction);
                flatMenuBuilder.add(this.branchAction);
                flatMenuBuilder.addSeparator();
                flatMenuBuilder.add(this.rebaseAction);
            }

            flatMenuBuilder.addSeparator();
            flatMenuBuilder.add(this.viewAction);
            flatMenuBuilder.build();
        }
    }

    /**
     * True when no single branch is selected, when the branch has no flow configuration, or when
     * its configuration is not incomplete. It is false only for a single branch whose
     * configuration reports isIncomplete.
     */
    private boolean hasExtraActions() {
        Repository3 flatFileRepository = this.selection.getSingleBranch();
        if(flatFileRepository == null) {
            return true;
        } else {
            GitFlowConfig flatFileTable = flatFileRepository.getStatusInfo();
            return flatFileTable == null || !flatFileTable.isIncomplete();
        }
    }

    private void setCurrentAction(ActionItem enabled) {
        if(enabled == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.currentAction = enabled;
            String text = this.currentAction.getText();
            Image image = this.currentAction.getImage();
            // Actions without their own image get a fallback icon: the feature-finish icon for the
            // branch action and the flow-configure icon for every other action.
            if(image == null) {
                if(this.currentAction == this.branchAction) {
                    image = DvcsIcons.getFeatureFinishIcon();
                } else {
                    image = DvcsIcons.getFlowConfigureIcon();
                }
            }

            super.setImage(image);
            super.setText(text);
        }
    }

    /**
     * Chooses the default by priority. No single branch gives null, and a branch without flow
     * configuration gives the view action if enabled, else null. Otherwise the first enabled
     * action among copy, revert and branch wins. Failing those, a master head picks reset and a
     * develop head picks cherry-pick, neither checked for enablement. Any other case gives
     * cherry-pick if enabled, then view if enabled, then null. Example: copy, revert and branch
     * disabled with head on develop gives cherry-pick.
     */
    private ActionItem pickDefaultAction() {
        Repository3 repository = this.selection.getSingleBranch();
        if(repository == null) {
            return null;
        } else {
            GitFlowConfig config = repository.getStatusInfo();
            if(config == null) {
                return this.viewAction.isEnabled()?this.viewAction:null;
            } else if(this.copyAction.isEnabled()) {
                return this.copyAction;
            } else if(this.revertAction.isEnabled()) {
                return this.revertAction;
            } else if(this.branchAction.isEnabled()) {
                return this.branchAction;
            } else {
                RefName branch = repository.getHead();
                if(branch != null) {
                    if(config.isMasterBranch(branch, false)) {
                        return this.resetAction;
                    }

                    if(config.isDevelopBranch(branch, false)) {
                        return this.cherryPickAction;
                    }
                }

                return this.cherryPickAction.isEnabled()?this.cherryPickAction:(this.viewAction.isEnabled()?this.viewAction:null);
            }
        }
    }
}
