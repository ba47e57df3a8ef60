/*
 * Copies the given annotation lines to the clipboard as tab-separated rows, one per line, joined
 * by newlines with no trailing newline.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ClipboardUtil;

class CopyDetailsAction extends ActionItem
{
	@NotNull
	final AnnotateFrame frame;
	final List commits;

	CopyDetailsAction ( @NotNull AnnotateFrame annotateFrame, String label, List commits )
	{
		super ( label );
		frame = annotateFrame;
		this.commits = commits;
	}

	@Override
	protected void execute()
	{
		StringBuilder text = new StringBuilder();
		Iterator entries = commits.iterator();
		// A row holds the short id, M when the line has a modification, the author, the formatted
		// date, the message flattened to one line and the line text, all tab-separated. An empty
		// list copies an empty string.
		do
		{
			if ( !entries.hasNext() )
				break;
			AnnotateLine entry = ( AnnotateLine ) entries.next();
			if ( text.length() > 0 )
				text.append ( "\n" );

			AnnotateCommit commit = entry.getCommit();
			// The placeholder keeps the same five columns, with the modification column empty, so
			// rows stay aligned.
			if ( commit == null )
				text.append ( "<unknown>\t\t<unknown>\t<unknown>\t<unknown>" );
			else
			{
				text.append ( ShaShortener.shorten ( ( RevisionId ) commit.getId() ) );
				text.append ( "\t" );
				text.append ( entry.getModification() != null ? "M" : "" );
				text.append ( "\t" );
				text.append ( commit.getAuthor() );
				text.append ( "\t" );
				text.append ( frame.dateFormat.format ( commit.getDate() ) );
				text.append ( "\t" );
				text.append ( Strings.toSingleLine ( commit.getMessage() ) );
			}

			text.append ( "\t" );
			text.append ( entry.getText() );
		}
		while ( true );

		ClipboardUtil.copy ( text.toString(), frame.getShell().getDisplay() );
	}
}
