package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that is shown while a clone source is resolved. Setting its action opens it; once it has
 * opened, {@link #onStart()} starts the resolving, and {@link #resolve(SubmoduleResolver)} ends it:
 * the subclass builds its result in {@link #onResolved()} and the dialog closes with OK, which runs
 * the action.
 */
abstract class CloneRequest extends AbstractDialog {

	protected CloneRequest(int style, @NotNull ActionContext actionContext) {
		super(style, actionContext);
	}

	/**
	 * Starts resolving; the dialog is showing when this is called.
	 */
	protected abstract void onStart();

	/**
	 * Called once resolving is done, before the dialog closes with OK.
	 */
	protected abstract void onResolved();

	/**
	 * Opens the dialog; the action runs when it closes with OK.
	 */
	public void setAction(@NotNull AbstractAction action) {
		open(action);
	}

	/**
	 * Ends the resolving by the given resolver and closes the dialog with OK.
	 */
	public void resolve(@NotNull SubmoduleResolver resolver) {
		Preconditions.checkNotNull(resolver);
		onResolved();
		onClose(OK);
	}

	/**
	 * Only Cancel: the dialog closes with OK by itself once resolving is done.
	 */
	@Override
	protected void createButtons(@NotNull LayoutBuilder builder) {
		builder.addButton(getCancelButton(), Icons.CANCEL);
	}

	@Override
	protected Control createControl(@NotNull Composite parent) {
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(Messages.get("Resolving the clone source..."));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Runs once the dialog shows, so the resolver's callbacks find it open.
		parent.getDisplay().asyncExec(this::onStart);
		return label;
	}
}
