/*
 * Wraps a pull-request timeline entry as a Comment. Its flags come from comparing the entry's
 * title with the title given to the constructor, and from @-mentions found in the entry's author
 * text. Flags and mentions are fixed at construction. Only the reply tree changes later, through
 * addReply, which sets the child's parent and appends the child. Rendering either writes a bold
 * header line, renders the body as markdown through the plugin context, or writes a summary built
 * by CommentUtils.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comment base.
 *
 */
public abstract class AbstractComment implements Comment
{
	private final PullRequestTimelineEntry entry;
	private final PluginContext     markdownStyle;
	/**
	 * Names found after '@' in the entry's author text, in order of appearance, with duplicates
	 * kept.
	 */
	private final List              mentions;
	private final boolean           authored;
	private final boolean           mentioned;
	private final boolean           editable;
	/**
	 * Null until the first reply is added.
	 */
	private List replies;
	/**
	 * Set once, by the parent's addReply; null for a top-level comment.
	 */
	private AbstractComment parent;

	protected AbstractComment (@NotNull PullRequestTimelineEntry entry, @NotNull String title, @NotNull PluginContext markdownStyle)
	{
		this.entry = entry;
		this.markdownStyle = markdownStyle;

		// Mentions come from the entry's author value, which is also what getText returns as the
		// comment body.
		mentions = parseMentions (entry.getAuthor ());

		// authored and editable use the same test, so they are always equal.
		authored = ObjectUtil.equal (entry.getTitle (), title);
		// Exact, case-sensitive match against the parsed names, which exclude the '@'.
		mentioned = mentions.contains (title);
		editable = ObjectUtil.equal (entry.getTitle (), title);
	}

	@Override
	public final boolean isEnabled ()
	{
		// isEnabled and isSpaced both report whether the constructor's title appeared among the
		// mentions.
		return mentioned;
	}

	@Override
	public final boolean isSpaced ()
	{
		return mentioned;
	}

	@Override
	public final boolean hasColor ()
	{
		return authored;
	}

	@NotNull
	@Override
	public final String getAuthor ()
	{
		return entry.getTitle ();
	}

	@NotNull
	@Override
	public final List getAssignees ()
	{
		// A read-only view; the list is never changed after construction, so the view does not
		// change either.
		return Collections.unmodifiableList (mentions);
	}

	@NotNull
	@Override
	public final String getText ()
	{
		return entry.getAuthor ();
	}

	@NotNull
	@Override
	public final RevisionId getRef ()
	{
		return entry.getBranchRef ();
	}

	@NotNull
	@Override
	public final Date getDate ()
	{
		return entry.getDate ();
	}

	@Override
	public final boolean isItalic ()
	{
		return false;
	}

	@Override
	public final boolean isBold ()
	{
		return false;
	}

	@Override
	public final boolean applyTo (@NotNull MarkdownWriter writer, @NotNull DateFormatter dateFormatter)
	{
		// Writes the author in bold, then the plain words " commented on ", then the
		// short-formatted date in bold; the author is the entry's title.
		writer.writeBold (getAuthor ());
		writer.write (" commented on ");
		writer.writeBold (dateFormatter.formatShort (getDate ()));
		// Always reports that a description was written.
		return true;
	}

	@Override
	public final void refresh (@NotNull MarkdownWriter writer)
	{
		// Renders the body, the same value getText returns, as markdown into the writer with the
		// style given at construction.
		MarkdownRenderer.renderTo (entry.getAuthor (), writer, markdownStyle);
	}

	@Override
	public final void setStyle (@NotNull MarkdownWriter writer)
	{
		writer.write (CommentUtils.getSummary (this));
	}

	@NotNull
	public final PullRequestTimelineEntry getOwner ()
	{
		return entry;
	}

	public final boolean isEditable ()
	{
		return editable;
	}

	@Override
	public final boolean isReadOnly ()
	{
		return !editable;
	}

	public List getReplies ()
	{
		// A read-only view, so children can only be added through addReply, which also sets their
		// parent.
		return replies != null
				? Collections.unmodifiableList (replies)
				: Collections.<AbstractComment>emptyList ();
	}

	public void addReply (AbstractComment reply)
	{
		// A comment can have only one parent; adding it twice or under a second parent fails.
		Preconditions.checkArgument (reply.parent == null);

		reply.parent = this;

		// The list is created lazily; getReplies returns an empty list until the first reply.
		if (replies == null)
			replies = new ArrayList<> ();
		replies.add (reply);
	}

	@Nullable
	public AbstractComment getParent ()
	{
		return parent;
	}

	//
	// Implementation
	//

	private static List parseMentions (@NotNull String text)
	{
		final List mentions = new ArrayList<> ();
		// Trace of "hi @ann_1!": the '@' at index 3 moves i to 4, j passes a, n, n, _, 1 and stops
		// at '!' (index 9), so "ann_1" is added and the scan resumes past the '!'.
		for (int i = 0; i < text.length (); i++)
		{
			if (text.charAt (i) != '@')
				continue;

			// Skips the '@' so the mention starts at the next character; a trailing '@' yields
			// nothing because the inner loop never runs.
			i++;
			for (int j = i; j < text.length (); j++)
			{
				// Scans until a non-mention character or the last character; "@bob, hi" gives
				// "bob", "hi @ann" gives "ann".
				if (isMentionChar (text.charAt (j)) && j != text.length () - 1)
					continue;
				// a mention that runs to the end of the text includes its last character
				mentions.add (text.substring (i, isMentionChar (text.charAt (j)) ? j + 1 : j));
				// Resume after the mention; the outer loop's increment skips the terminating
				// character, which cannot be an '@' start anyway unless adjacent, so "@a@b" yields
				// only "a".
				i = j;
				break;
			}
		}
		return mentions;
	}

	private static boolean isMentionChar (char c)
	{
		// Letters, digits and underscore form names; any other character ends a mention.
		return Character.isLetterOrDigit (c) || c == '_';
	}
}
