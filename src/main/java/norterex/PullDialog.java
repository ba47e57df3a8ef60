/*
 * Modal choice of remote repository and pull options. The constructor checks its arguments and
 * sets the title and OK text. createControl builds the remote selector and the update and merge
 * check boxes, prefilled from PullSettings, and lays them out. onOk copies the choices into fields
 * and writes them back to the settings. PullRunner reads those fields afterwards. The merge box is
 * enabled only while the update box is checked.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class PullDialog extends AbstractDialog {
    /**
     * settings, remotes and pullType are fixed at construction; the widget fields are set in
     * createControl, and selectedRemote, update and merge are filled only by onOk.
     */
    private final PullSettings settings;
    private final PathConfig remotes;
    private final HgFileSelection pullType;
    private ItemSelector remoteCombo;
    private CheckBox updateCheckbox;
    private CheckBox mergeLabel;
    private NamedRemotePath selectedRemote;
    private boolean update;
    private boolean merge;

    public PullDialog(PullSettings settings, PathConfig remotes, HgFileSelection pullType, ActionContext context) {
        // The super call runs before the null checks, which is why hasMultipleHeads checks remotes
        // itself; bit 16 is added to the style only when more than one remote is configured.
        super(0x10000860 | (hasMultipleHeads(remotes) ? 16 : 0), "Pull changesets from a remote repository", "Select the remote repository and whether to update to new branch head if changesets were pulled.", DvcsIcons.getPullIcon(), context);
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (remotes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (pullType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.settings = settings;
        this.remotes = remotes;
        this.pullType = pullType;
        setTitle(PullLabels.pull());
        getOkButton().setText(PullLabels.pullTitle());
    }

    @Override
    protected Control createControl(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite contentPanel = WindowSupport.createComposite(composite);
        remoteCombo = new ItemSelector(PullLabels.repositoryLabel(), remotes, contentPanel, false);
        // The stored remote is preselected only if it is still among the configured entries; a
        // name that has disappeared leaves the selector at its default.
        if (settings.getRemoteName() != null) {
            NamedRemotePath remoteEntry = remotes.findEntry(settings.getRemoteName());
            if (remoteEntry != null) {
                remoteCombo.setSelected(remoteEntry);
            }
        }
        updateCheckbox = new CheckBox(PullLabels.updateToNewBranchHead(), contentPanel);
        updateCheckbox.setSelected(settings.isUpdate());
        // This listener keeps the merge box's enabled state in step with the update box as the
        // user toggles it.
        updateCheckbox.addListener(new PullDialogListener(this));
        // The label follows the same REBASE test that PullRunner uses to choose REBASE over MERGE,
        // so the text matches the operation that runs.
        mergeLabel = new CheckBox(pullType.contains(ExtensionEntry.REBASE) ? PullLabels.rebaseOntoNewHead() : PullLabels.mergeNewHeads(), contentPanel);
        mergeLabel.setSelected(settings.isMerge());
        // Called once here, before any toggle, so the merge box starts disabled when the stored
        // update option is off.
        updateLabel();
        remoteCombo.addChangeListener(listener);
        updateCheckbox.addListener(listener);
        mergeLabel.addListener(listener);
        GridLayoutHelper gridLayoutHelper;
        // The layout depends on whether the selector produced a panel: with a panel, it takes row
        // 0 and the check boxes move to rows 2 and 4; without one, they take rows 0 and 2.
        Control panel = remoteCombo.getPanel();
        if (panel != null) {
            gridLayoutHelper = GridLayoutHelper.create(contentPanel);
            gridLayoutHelper.beginGrid();
            gridLayoutHelper.indent();
            gridLayoutHelper.separate();
            gridLayoutHelper.nextRow();
            gridLayoutHelper.grab();
            gridLayoutHelper.nextRow();
            gridLayoutHelper.addFiller();
            gridLayoutHelper.nextRow();
            gridLayoutHelper.place(panel, 0, 0);
            gridLayoutHelper.place(updateCheckbox.getControl(), 2, 0, 1, 3, false, true, false, false);
            gridLayoutHelper.place(mergeLabel.getControl(), 4, 0, 1, 3, false, true, false, false);
        } else {
            gridLayoutHelper = GridLayoutHelper.create(contentPanel);
            gridLayoutHelper.beginGrid();
            gridLayoutHelper.nextRow();
            gridLayoutHelper.addFiller();
            gridLayoutHelper.nextRow();
            gridLayoutHelper.place(updateCheckbox.getControl(), 0, 0, false, true, false, false);
            gridLayoutHelper.place(mergeLabel.getControl(), 2, 0, false, true, false, false);
        }
        if (contentPanel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return contentPanel;
    }

    @Override
    protected void onOk() {
        selectedRemote = remoteCombo.getSelected();
        update = updateCheckbox.isSelected();
        merge = mergeLabel.isSelected();
        // The choices are saved to the settings before super.onOk, so the next dialog for this
        // repository starts from them.
        settings.setOptions(update, merge);
        settings.setRemoteName(selectedRemote.getName());
        super.onOk();
    }

    public NamedRemotePath getSelectedRemote() {
        return selectedRemote;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isMerge() {
        return merge;
    }

    final void updateLabel() {
        // For example, unchecking update disables merge, though its checked state is kept and
        // still read in onOk.
        mergeLabel.setEnabled(updateCheckbox.isSelected());
    }

    /**
     * Counts the remote entries; for example, two remotes give true, and the constructor then adds
     * 16 to the style.
     */
    private static boolean hasMultipleHeads(PathConfig remotes) {
        if (remotes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return remotes.getEntries()
            .size() > 1;
    }
}
