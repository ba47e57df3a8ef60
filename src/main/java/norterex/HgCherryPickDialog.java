/*
 * Operation dialog in which the user chooses one revision from a history panel for a cherry-pick.
 * The constructor sets size, title and description, then refreshes the selection. fillHelp makes
 * the panel reject anything other than a single revision. onOk copies that revision's commit into
 * a field before the base class completes, and getRevision then returns it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;

/**
 * Lets the user pick a single revision for a cherry-pick. The choice is captured in onOk so
 * callers can read it with getRevision.
 */
final class HgCherryPickDialog extends AbstractOperationDialog {
    /**
     * Stays null until onOk runs, so getRevision only has a value after the dialog was confirmed.
     */
    private RevisionId revision;

    public HgCherryPickDialog(ChangeHandle locator, RepositoryContext repoContext, @NotNull WindowSettings sizes, @NotNull LogRootSettingsProvider context,
                             @NotNull ActionContext uiContext) {
        // The locator reaches the base class wrapped by LocatorCache.of, and the base also
        // receives the cherry-pick name, description and icon.
        super(LocatorCache.of(locator), CherryPickTexts2.getName(), CherryPickTexts2.getDescription(), DvcsIcons.getCherryPickIcon(), repoContext, context.getContext(), uiContext);

        // Restores a remembered size under the key "hg.cherry-pick", with 700 as the default.
        this.setSize(sizes.getSize("hg.cherry-pick", 700));

        this.setTitle(CherryPickTexts2.getName());
        this.setDescription(CherryPickTexts2.getDescription());

        // Refreshes the selection once the texts are set, so the history panel is filled before
        // the dialog is shown.
        this.getSelection().refresh();
    }

    @Override
    protected void fillHelp(HistoryPanel historyPanel) throws InvalidFileException {
        // Turns down any selection that is not exactly one revision. That lets onOk assume a
        // single selected entry.
        historyPanel.validateSelection("Select exactly one revision to cherry-pick.");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite contentsComposite = WindowSupport.createComposite(parent);
        Composite inputAreaComposite = this.createInputArea(contentsComposite);

        // Attaches the inherited listener only after the input area has been created.
        this.attach(listener);

        // Lays out the content composite through GridLayoutHelper in fill style; the only child
        // added is the input area.
        GridLayoutHelper helper = GridLayoutHelper.of(contentsComposite);
        helper.begin();
        helper.fillStyle();
        helper.add(inputAreaComposite, 0, 0);
        return contentsComposite;
    }

    @Override
    protected void onOk() {
        // This runs before super.onOk so the revision is stored before the dialog finishes.
        // checkNotNull throws if nothing is selected.
        this.revision = Preconditions.checkNotNull(this.getSelection().getSelected()).getCommit();
        super.onOk();
    }

    @NotNull
    public RevisionId getRevision() {
        return this.revision;
    }
}
