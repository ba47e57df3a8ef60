/*
 * Dialog that lets the user pick which unresolved files to mark as resolved. The given change list
 * fills a FileSelectionPanel. Every refresh of the panel re-runs validateSelection, which shows an
 * error while nothing is selected. On OK the panel's selection is captured before the dialog
 * closes, so getSelection returns null until OK has been pressed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.WindowSupport;

final class MarkResolvedDialog
    extends AbstractDialog
    implements ChangeListener {

    private final ChangeList unresolved;
    private final FileSelectionPanel fileTable;
    private RepositorySet selectedFiles;

    public MarkResolvedDialog(@NotNull ChangeList unresolved, @NotNull WindowSettings guiContext, @NotNull ActionContext owner) {
        super(268437616, "Mark files resolved", "Select the files you want mark as resolved.", null, owner);

        this.unresolved = unresolved;
        this.fileTable = new FileSelectionPanel(ChangeEntryPresenter.INSTANCE);
        // The listener is set again in createControl, which replaces this one.
        this.fileTable.setListener(this::onRefresh);

        setTitle(ResolveText.getTitle());
        getOkButton().setText(ResolveText.getActionName());
        setSize(guiContext.getSize("hg.resolve", SWT.DEFAULT));
    }

    public void validateSelection(FileSelectionPanel fileListSelection) {
        // A null message clears the error. An empty selection leaves the error set, which blocks
        // OK through the dialog base.
        setError(fileListSelection.isEmpty() ? "Select at least one file to resolve." : null);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite content = WindowSupport.createComposite(parent);

		Control control = fileTable.createControl(200, 400, null, content);
        // The table is filled before the listener is attached and the initial validation runs, so
        // the dialog opens with the correct error state for the starting selection.
        fileTable.refresh(unresolved, RepositoryFileEntryFilter.ACCEPT_NONE);
        fileTable.setListener(this::onRefresh);
        validateSelection(fileTable);

        GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.setMargin();
        layout.fillAll();
        
        layout.place(control, 0, 0);
        
        return content;
    }

    @Override
    protected void onOk() {
        // The selection is captured before super.onOk closes the dialog, so it is still available
        // when the OK callback runs.
        selectedFiles = fileTable.buildSelection();
        super.onOk();
    }

    public RepositorySet getSelection() {
        // Null until onOk has run.
        return selectedFiles;
    }

	@Override
	public void onRefresh(Object source) {
		validateSelection((FileSelectionPanel) source);
	}
}
