/*
 * Drives a two-sided compare window. It holds the two CompareSide inputs, a DiffPanel that shows
 * them and a FileActionPanel that supplies the toolbar and file actions, while subclasses decide
 * how comparing is done and where tasks run. The constructor checks and stores its inputs, then
 * passes a restore task to runInWorker. createControls builds the action panel that createToolBar,
 * initView, shellCreated and shellDisposed use, and createContents builds the diff panel that
 * onChanged, getDiffModel and applyDocuments need. shellCreated runs the first compare with the
 * configured options. Later reloads and recompares reach compare through runInWorker.
 */
package norterex;

import java.util.Set;

import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.SwtThreads;

public abstract class AbstractCompareDialog extends TaskOwner implements DirtyStateListener, PathsChangeListener, CompareWindowContext {

    /**
     * Built once from the factory in the constructor and handed only to the FileActionPanel.
     */
    @NotNull
    private final RawTextComparator comparator;

    @NotNull
    final CompareSide leftSource;

    @NotNull
    final CompareSide rightSource;

    @NotNull
    private final String title;

    @NotNull
    private final String subtitle;

    @NotNull
    final CompareOptions compareOptions;

    @NotNull
    private final FileActions actions;

    @NotNull
    private final ResultHandler commandHandler;

    @NotNull
    private final EventSink settingsRegistry;

    @NotNull
    private final TextViewSettings viewContext;

    @NotNull
    private final com.miratra.core.gui.DialogFactory settings;

    @NotNull
    private final ActionContext resources;

    /**
     * Force-text toggle. createContents builds its control with a ReloadEventListener,
     * shellCreated and ChangedRecompareTask set its value, and applyDocuments lets it contribute
     * to the diff panel after each load.
     */
    @NotNull
    final ForceTextOption context = new ForceTextOption();

    /**
     * Null until createContents runs. onChanged and applyDocuments dereference it directly, and
     * getDiffModel throws IllegalStateException while it is null.
     */
    @Nullable
    private DiffPanel diffPanel;

    /**
     * Null until createControls runs. createToolBar, initView, shellCreated and shellDisposed
     * dereference it without a check.
     */
    @Nullable
    private FileActionPanel dialogView;
    /**
     * False at first. ChangedRecompareTask sets it to true, and nothing here resets it; from then
     * on RecompareTask passes compareOptions to compare instead of null.
     */
    boolean optionsApplied;

    /**
     * Called from createControls, and the result is passed to the FileActionPanel. It may be null,
     * as FileCompareDialog returns when it has no worker.
     */
    protected abstract ActionItem createWorker();

    @NotNull
    protected abstract StatusArea getWorkerState();

    /**
     * Every restore, busy-state, recompare and reload task goes through here, so the subclass
     * decides whether each one runs at once or is queued.
     */
    protected abstract void runInWorker(Runnable runnable);

    /**
     * Callers pass the two stored sides and either the stored options or null. shellCreated stores
     * the returned boolean as the force-text state, while RecompareTask and ChangedRecompareTask
     * ignore it.
     */
    protected abstract boolean compare(@NotNull CompareSide compareSide, @NotNull CompareSide compareSide2, @Nullable CompareOptions options);

    protected AbstractCompareDialog(@NotNull CompareSide leftSource, @NotNull CompareSide rightSource, String title, String subtitle, @NotNull CompareOptions compareOptions, @NotNull ComparatorFactory factory, @NotNull FileActions actions, @NotNull ResultHandler commandHandler, EventSink settingsRegistry, @NotNull ActionContext owner, @NotNull com.miratra.core.gui.DialogFactory settings, @NotNull TextViewSettings viewContext) {
        // The owner goes to the superclass before any argument is checked.
        super(owner);
        if (leftSource == null) {
            // The quoted numbers are zero-based parameter positions. title, subtitle and
            // settingsRegistry (positions 2, 3 and 8) are not checked.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (rightSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (compareOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (factory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (actions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (commandHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else if (viewContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else {
            this.leftSource = leftSource;
            this.rightSource = rightSource;
            this.title = title;
            this.subtitle = subtitle;
            this.compareOptions = compareOptions;
            this.actions = actions;
            this.commandHandler = commandHandler;
            this.settingsRegistry = settingsRegistry;
            this.settings = settings;
            this.viewContext = viewContext;
            // Created from the shared SWT data with this dialog as owner. getResources returns it,
            // and it is handed to the FileActionPanel.
            this.resources = SwtThreads.getSharedData().createContext(this);
            this.comparator = ComparatorFactory.createComparator(factory);
            // This runs inside the superclass constructor, before any subclass field is assigned.
            // In FileCompareDialog the worker is still null at this point, so getWorkerState
            // reports IDLE and the restore task runs at once.
            Runnable worker = settings.getRestoreTask("compare");
            runInWorker(worker);
        }
    }

    @Override
    public final void setDirty(boolean dirty) {
        // Forwarded to updateTitle, so the star prefix and the modified flag always change
        // together.
        updateTitle(dirty);
    }

    @Override
    protected Control createContents(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite composite = WindowSupport.createComposite(parent);
        // A compare dialog keeps no panel settings of its own, so its panel starts with the default layout.
        this.diffPanel = new DiffPanel(composite, true, true, this.viewContext, this.viewContext.getStyles(), null);
        this.diffPanel.setLeftTitle(this.leftSource.getLabel());
        this.diffPanel.setRightTitle(this.rightSource.getLabel());
        // The force-text control is built with a ReloadEventListener, so each event it fires leads
        // to a ChangedRecompareTask through runInWorker.
        layoutContent(this.diffPanel.getControl(), null, this.context.createControl(this, new ReloadEventListener(this), composite), composite);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return composite;
    }

    @Override
    protected void createControls(Shell shell) {
        // createWorker is called here, so the worker exists only after this method runs. The
        // dialog itself is passed in two of the argument roles.
        this.dialogView = new FileActionPanel(this.resources, this.comparator, this, this.leftSource, this.rightSource, this.subtitle, this.actions, this.commandHandler, this, createWorker(), this.viewContext, this.settings);
    }

    @Override
    protected Control createToolBar(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Depends on createControls having run first; otherwise dialogView is still null.
        return this.dialogView.createToolBar(shell);
    }

    @Override
    protected final void initView(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Like createToolBar, this needs the dialogView that createControls builds.
        this.dialogView.updateActions(this);
    }

    @Override
    public void onChanged(@NotNull Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The contents of the set are ignored, and any change refreshes the whole panel.
        this.diffPanel.refresh();
    }

    @Override
    protected void shellCreated(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Sets the plain title and clears the modified flag before the superclass finishes
        // creating the shell.
        updateTitle(false);
        super.shellCreated(shell);
        this.dialogView.activate();
        // Registered here and removed in shellDisposed; text component preference changes then
        // trigger onChanged and a panel refresh.
        this.settingsRegistry.post("settings.preferences.textcomponents", this);
        // The first comparison runs here, once the shell exists and the action panel is active,
        // and it uses the configured compareOptions rather than null.
        boolean forceText = compare(this.leftSource, this.rightSource, this.compareOptions);
        this.context.setForceText(forceText);
    }

    @Override
    protected final void setBusy(final boolean enabled) {
        // Routing through runInWorker keeps the busy-state change in order with tasks already
        // queued on a busy worker, instead of applying it ahead of them.
        runInWorker(new Runnable() {
            @Override
            public void run() {
                AbstractCompareDialog.super.setBusy(enabled);
            }
        });
    }

    @Override
    protected final void shellDisposed() {
        // The listener removed here was added in shellCreated.
        super.shellDisposed();
        this.settingsRegistry.post(this);
        // Disposed last, after the superclass has handled the shell and the preferences
        // registration has been posted.
        this.dialogView.dispose();
    }

    /**
     * The window's own shell carries its menu bar.
     */
    @Override
    @NotNull
    public final Shell getCommandContext() {
        return getShell();
    }

    /**
     * Closes this compare window as its close box does.
     */
    @Override
    @NotNull
    public final ActionItem getCloseHandler() {
        // Each call returns a new ActionItem, which passes false to requestClose.
        return new ActionItem() {
            @Override
            protected void execute() {
                requestClose(false);
            }
        };
    }

    @Override
    @NotNull
    public final ActionItem getHelpHandler() {
        // Each call returns a new help action bound to this dialog's resources.
        return new ShowDocumentationAction(getResources());
    }

    /**
     * Opens the preferences as the main window's Preferences item does.
     */
    @Override
    @NotNull
    public final ActionItem getPreferencesHandler() {
        return new ApplicationAction(ActionKeys.PREFERENCES);
    }

    /**
     * Shows the About dialog as the main window's About item does.
     */
    @Override
    @NotNull
    public final ActionItem getAboutHandler() {
        return new ApplicationAction(ActionKeys.ABOUT);
    }

    /**
     * Fills the Window menu's "windows" slot with the open windows.
     */
    @Override
    public final void populateToolsMenu(@NotNull ToolsMenuModel model) {
        model.add("windows", new MenuRecentsFiller(null, new WindowList()));
    }

    @NotNull
    public final ActionContext getResources() {
        // Assigned in the constructor and never changed, so this check fails only if that
        // assignment produced null.
        ActionContext data = this.resources;
        if (data == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return data;
    }

    @NotNull
    public final OptionsVisitor getDiffModel() {
        // The diff panel itself serves as the model, so calling this before createContents throws
        // IllegalStateException.
        OptionsVisitor diffModel = this.diffPanel;
        if (diffModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return diffModel;
    }

    public final void recompare() {
        // Does not compare directly: the RecompareTask goes through runInWorker, so a busy worker
        // delays it.
        runInWorker(new RecompareTask(this));
    }

    /**
     * Loads both documents into the diff panel. Character highlighting is on only for a side that
     * has content, a read-only side marks its changed blocks, and each side is titled with its file name.
     */
    protected final void applyDocuments(@NotNull SideResult leftResult, boolean hasLeft, @NotNull SideResult rightResult, boolean hasRight) {
        HighlightMode lineFormatter = hasLeft ? HighlightMode.CHARACTERS : HighlightMode.BLOCKS;
        HighlightMode rightFormatter = hasRight ? HighlightMode.CHARACTERS : HighlightMode.BLOCKS;
        this.diffPanel.setDocuments(leftResult.getDocument(), rightResult.getDocument(), lineFormatter, rightFormatter, ScrollMode.TO_FIRST_CHANGE, true, this.leftSource.getFile().getName(), this.rightSource.getFile().getName(), null);
        // True when both sides are binary or neither is. For example, a binary left side against a
        // text right side gives false.
        this.diffPanel.setBinaryMatch(leftResult.isBinary() == rightResult.isBinary());
        // The force-text option contributes only after the new documents and the binary match are
        // set.
        this.context.contributeTo(this.diffPanel);
        // Freshly loaded documents count as unmodified, so the title loses any star.
        setDirty(false);
    }

    private void updateTitle(boolean dirty) {
        // With title "Diff", a dirty state shows "*Diff" and a clean one shows "Diff". The char
        // and the String concatenate into a String.
        setTitle(dirty ? '*' + this.title : this.title);
        setModified(dirty);
    }

    /**
     * Performs the main window's action of the key; disabled while no main window registered one.
     */
    static final class ApplicationAction extends ActionItem {
        @NotNull
        private final ActionKey key;

        ApplicationAction(@NotNull ActionKey key) {
            this.key = key;
        }

        @Override
        protected boolean isEnabled() {
            // Looked up on every enablement query, so the action follows whatever the shared data
            // holds at that moment.
            return SwtThreads.getSharedData().getApplicationAction(key) != null;
        }

        @Override
        protected void execute() {
            // Looked up again when run, so if the registration has gone by then, nothing happens.
            final ActionItem action = SwtThreads.getSharedData().getApplicationAction(key);
            if (action != null) {
                action.execute();
            }
        }
    }
}
