/*
 * Dialog panel for writing a comment in a Markdown editor, built by three factory methods that
 * differ only in title, summary and OK-button label. The text is copied out of the Markdown panel
 * into a field in onReload and written back into the panel in initFocus, so getText returns
 * whatever onReload or setText stored last. Validation fails only when the Markdown panel's text
 * is null.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.DialogFactory;
import com.miratra.sc.markdown.MarkdownPanel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Comment editor.
 *
 */
public final class CommentEditor extends PullRequestPanel implements CommitValidator
{
	public static CommentEditor createAddComment (@NotNull List owner, @NotNull String placeholder, @NotNull DialogFactory app, @NotNull ActionContext context)
	{
		// The placeholder goes into the summary, so "file" gives "Add file comment".
		return new CommentEditor (owner, "Add Comment", "Add " + placeholder + " comment", "Enter the text of the comment.", "Add Comment", app, context);
	}

	public static CommentEditor createReply (@NotNull List owner, @NotNull DialogFactory app, @NotNull ActionContext context)
	{
		return new CommentEditor (owner, "Reply To Comment", "Reply to selected comment", "Enter the text of the comment.", "Reply", app, context);
	}

	public static CommentEditor createEdit (@NotNull List owner, @NotNull String placeholder, @NotNull DialogFactory app, @NotNull ActionContext context)
	{
		return new CommentEditor (owner, "Edit Comment", "Edit " + placeholder + " comment", "Enter the text of the comment.", "Edit Comment", app, context);
	}

	private final MarkdownPanel markdown = new MarkdownPanel ();
	private String                text;

	private CommentEditor (@NotNull List owner, String title, String summary, String description, String entryTitle, @NotNull DialogFactory app, @NotNull ActionContext context)
	{
		super (owner, 268437616, summary, description, DvcsIcons.getAddCommentIcon (), context);

		// The size is looked up through app under the key provider.comment, with 560 and 500
		// passed along.
		setSize (
			app.getSize (
				"provider.comment",
				560,
				500));
		setTitle (title);
		// Replaces the OK button's label with the entry title, such as "Reply".
		getOkButton ().setText (entryTitle);
	}

	@Override
	protected void createContent (Composite parent)
	{
		final Control control = markdown.createControl (parent, "Text");

		// With no margins or spacing and growing rows, the Markdown control in cell 0,0 fills the
		// parent.
		final GridLayoutHelper content = GridLayoutHelper.create (parent);
		content.removeMargins ();
		content.removeSpacing ();
		content.growRows ();
		content.add (control, 0, 0);

		markdown.attachLayout (getBinder (), this);
	}

	@Override
	protected void setDataSource (@NotNull AccountFilter path)
	{
		super.setDataSource (path);

		// The base class sees the data source first, then it is registered for Markdown text
		// changes.
		markdown.addChangeListener (path);
	}

	@Override
	public void validate (@NotNull CommandEvent event) throws InvalidFileException
	{
		// An empty string passes; only null is rejected.
		if (markdown.getText () == null)
			throw new InvalidFileException ();
	}

	@Override
	protected void onSelect (RemoteIdentity entry)
	{
	}

	@Override
	protected void onReload ()
	{
		// Stores the current editor text for getText.
		text = markdown.getText ();
	}

	@Override
	protected void initFocus ()
	{
		super.initFocus ();

		// Runs after the base focus setup; it pushes the stored text back into the editor and
		// redraws it.
		markdown.setText (text);
		markdown.refresh ();
	}

	@NotNull
	public String getText ()
	{
		return text;
	}

	public void setText (String text)
	{
		this.text = text;
	}
}
