/*
 * Resizable dialog that lists changes in a FileSelectionPanel so the user can pick which files to
 * add. The constructor checks its arguments, stores the hint text and the change list, routes
 * panel toggles to onToggleChanged, and sets the title, message and size. createControl builds the
 * panel and fills it with every change. onOk captures the panel's selection before the base OK
 * handling, and getSelectedResult hands that selection to the callback. While nothing is selected,
 * the message line shows the hint text.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.ValueListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class AddFilesDialog extends AbstractDialog implements ValueListener {
	private final String selectedText;
	private final ChangeList changes;
	private final FileSelectionPanel selectionPanel;
	/**
	 * Assigned only in onOk, so it stays null until OK has been pressed.
	 */
	private RepositorySet selectedResult;

	public AddFilesDialog(String title, String heading, String selectedText, String message, org.eclipse.swt.graphics.Point icon, ChangeList changes, Image codeIcon, ActionContext actionContext) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE, heading, selectedText, codeIcon, actionContext);
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (heading == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (selectedText == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (icon == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (changes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if (codeIcon == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else {
			this.selectedText = selectedText;
			this.changes = changes;
			this.selectionPanel = new FileSelectionPanel(ChangeEntryPresenter.INSTANCE);
			// Panel toggles and valueChanged both end in onToggleChanged, which keeps the message
			// in step with the selection.
			this.selectionPanel.setListener(panel -> onToggleChanged((FileSelectionPanel) panel));
			this.setTitle(title);
			this.setMessage(message);
			// The Point argument is used as the dialog size.
			this.setSize(icon);
		}
	}

	public void onToggleChanged(FileSelectionPanel panel) {
		// An empty panel shows the selectedText hint; any selection clears the message by passing
		// null.
		this.setMessage(panel.isEmpty() ? this.selectedText : null);
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Control control = this.selectionPanel.createControl(200, 300, null, parent);
			// The control is created first and then filled. ACCEPT_ALL lets every entry of the
			// change list appear.
			this.selectionPanel.refresh(this.changes, RepositoryFileEntryFilter.ACCEPT_ALL);
			if (control == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return control;
			}
		}
	}

	@Override
	protected void onOk() {
		// The selection is read before super.onOk, so the result is already stored when the base
		// class finishes OK handling.
		this.selectedResult = this.selectionPanel.buildSelection();
		super.onOk();
	}

	public RepositorySet getSelectedResult() {
		return this.selectedResult;
	}

	@Override
	public void valueChanged(Object value) {
		// The value is cast to FileSelectionPanel, so any other type throws ClassCastException.
		this.onToggleChanged((FileSelectionPanel) value);
	}
}
