/*
 * Modal sheet that lets the user edit a commit message in a CommitMessagePanel2. createControl
 * builds the panel, binds it to the dialog's buttons and fills in the starting text. onOk copies
 * the edited text back into message, and getMessage returns it. If OK is never pressed, getMessage
 * still returns the message passed to the constructor.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitMessageDialog extends AbstractDialog
{
	private final CommitMessagePanel2 editor;
	/**
	 * Holds the starting text until onOk replaces it with the edited text.
	 */
	private String message;

	public CommitMessageDialog (
		@NotNull final String message,
		final CommitMessagePanel2 editor,
		@NotNull final ActionContext actionContext
	)
	{
		super (SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, EditLastCommitTexts.getMenuLabel (), EditLastCommitTexts.getDialogHint (), actionContext);

		this.message = message;
		this.editor = editor;

		setTitle (EditLastCommitTexts.getName ());
	}

	@NotNull
	@Override
	protected Control createControl (@NotNull final Composite parent)
	{
		// The binder's validator keeps OK disabled while the message is blank.
		final Control result = this.editor.createPanel (getBinder (), parent);

		this.editor.bindButton (this.controlGroup);
		this.editor.setText (this.message);

		return result;
	}

	@Override
	protected void onOk ()
	{
		// Copied before super.onOk so that anything it triggers reads the edited text through
		// getMessage.
		this.message = this.editor.getText ();
		super.onOk ();
	}

	/**
	 * Returns the resulting message.
	 *
	 * @return the resulting message
	 */
	public String getMessage ()
	{
		return this.message;
	}
}
