/*
 * Builds a two-tab dialog for editing keyboard accelerators. The first tab is a key table editor
 * and the second is a ToolBarCustomizePanel. Both tabs load their data when the control is created
 * and save it when OK is pressed. The caller passes a one-element array that carries the selected
 * tab index. The dialog reads that index to choose the initial tab and writes the current index
 * back on close, so a later dialog can reopen on the same tab.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;

/**
 * Accelerator customize dialog.
 */
final class AcceleratorCustomizeDialog extends AbstractDialog {

    private final ToolBarBinder context;
    private final ActionDispatcher preferences;
    /**
     * Keys taken from the menu actions; they are handed to the conflict panel when it loads.
     */
    private final Set selectedKeys;
    /**
     * Shared with the caller rather than copied, so the write in onClose is visible outside this
     * dialog.
     */
    private final int[] selectedTab;
    private final KeyTableEditor keyTableEditor;
    private final ToolBarCustomizePanel conflictPanel;

    private TabFolder tabFolder;

    /**
     * Constructor.
     *
     * @param selectedTab     single-element array holding the index of the selected tab
     */
    public AcceleratorCustomizeDialog(
            @NotNull ActionDispatcher preferences,
            @NotNull ToolBarBinder context,
            @NotNull ActionRegistry keyMapping,
            @NotNull ToolBarBuilderFactory commandRegistry,
            @NotNull Set selectedKeys,
            int[] selectedTab, @NotNull WindowSettings shell,
            @NotNull ActionContext uiContext) {
        super(268437616, uiContext);

        // The array must hold exactly one slot, and its value must lie within the range 0 to 1 as
        // MathUtil.inRange checks it, which matches the two tabs created below.
        Preconditions.check(selectedTab.length == 1);
        Preconditions.check(MathUtil.inRange(0L, selectedTab[0], 1L));

        this.context = context;
        this.preferences = preferences;
        this.selectedKeys = selectedKeys;
        this.selectedTab = selectedTab;

        setTitle("Customize");
        setSize(shell.getSize("customize", 600));

        // Both panels exist before createControl runs, because createControl only builds their
        // widgets and loads them.
        this.keyTableEditor = KeyTableEditor.create(commandRegistry, keyMapping, uiContext);
        this.conflictPanel = new ToolBarCustomizePanel(keyMapping);
    }

    /** {@inheritDoc} */
    @Override
    protected @NotNull Control createControl(@NotNull Composite parent) {
        tabFolder = WindowSupport.createTabFolder(parent);

        // Tab order fixes the meaning of the stored index: 0 is the key table editor and 1 is the
        // conflict panel.
        keyTableEditor.createControl(WindowSupport.createTab(tabFolder, keyTableEditor.getTitle()));
        conflictPanel.createControl(WindowSupport.createTab(tabFolder, conflictPanel.getTitle()));
        // The selection is set only after both tabs exist; otherwise index 1 would not yet be
        // valid.
        tabFolder.setSelection(selectedTab[0]);

        // Loading happens after the widgets are built, because the panels fill their controls
        // here.
        keyTableEditor.load(preferences);
        conflictPanel.load(context, selectedKeys);

        return tabFolder;
    }

    /** {@inheritDoc} */
    @Override
    protected void onOk() {
        // Both panels save before the base class handles OK.
        keyTableEditor.save(preferences);
        conflictPanel.save(context);

        super.onOk();
    }

    /** {@inheritDoc} */
    @Override
    protected void onClose(int id) {
        // The index is captured before the base class closes, while tabFolder is still available.
        selectedTab[0] = tabFolder.getSelectionIndex();

        super.onClose(id);
    }

}
