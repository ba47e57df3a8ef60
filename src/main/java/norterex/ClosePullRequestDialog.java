/*
 * Dialog that collects an optional Markdown comment to log when a pull request is closed.
 * createControl builds a one-column grid holding the editor's label and control. onOk copies the
 * editor text into comment before delegating to the superclass, so getComment returns null unless
 * OK was confirmed.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ClosePullRequestDialog extends AbstractDialog
{

	private MarkdownEditor commentField;
	/**
	 * Snapshot of the editor text taken in onOk. ClosePullRequestTask skips writing a review while
	 * this is still null.
	 */
	private String comment;

	public ClosePullRequestDialog(ActionContext pullContext)
	{
		super(268437616, "Close Pull Request", "Enter the comment which will be logged when closing the pull request.", pullContext);

		if (pullContext == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		setTitle(PullRequestActions.closePullRequest());
		getOkButton().setText("Close");
	}

	@Override
	protected Control createControl(Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		Composite composite = WindowSupport.createComposite(parent);

		commentField = new MarkdownEditor("Comment", true, composite);
		// listener is not declared in this class, so it comes from AbstractDialog. It is wired to
		// edits in the comment editor.
		commentField.addListener(listener);

		GridLayoutHelper layoutHelper = GridLayoutHelper.forComposite(composite);
		layoutHelper.noMargins();
		layoutHelper.oneColumn();
		layoutHelper.fillBoth();

		// The same 40 is used as the margin around the label and the editor.
		final int border = 40;

		layoutHelper.setMargin(border);
		layoutHelper.add(commentField.getLabel(), 0, 0, true, true, true, false);
		layoutHelper.addAligned(commentField.getControl(), 2, 0);

		if (composite == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return composite;
	}

	@Override
	protected void onOk()
	{
		// The text is captured before super.onOk, so getComment already holds it by the time the
		// superclass finishes confirming the dialog.
		comment = commentField.getText();
		super.onOk();
	}

	public String getComment()
	{
		return comment;
	}

}
