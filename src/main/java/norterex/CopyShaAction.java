/*
 * Copies the full commit ids of the given annotation lines to the clipboard, one per line, with
 * <unknown> for a line that has no commit.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ClipboardUtil;

class CopyShaAction extends ActionItem
{
	@NotNull
	final AnnotateFrame frame;
	final List commits;

	CopyShaAction ( @NotNull AnnotateFrame annotateFrame, String label, List commits )
	{
		super ( label );
		frame = annotateFrame;
		this.commits = commits;
	}

	@Override
	protected void execute()
	{
		StringBuilder text = new StringBuilder();
		Iterator iterator = commits.iterator();
		do
		{
			if ( !iterator.hasNext() )
				break;
			AnnotateLine entry = ( AnnotateLine ) iterator.next();
			if ( text.length() > 0 )
				text.append ( "\n" );

			AnnotateCommit commit = entry.getCommit();
			// Ids are joined by newlines with no trailing one, so an empty list copies an empty
			// string; each id is cast to RevisionId.
			text.append ( commit != null ? ( ( RevisionId ) commit.getId() ).getSha() : "<unknown>" );
		}
		while ( true );

		ClipboardUtil.copy ( text.toString(), frame.getShell().getDisplay() );
	}
}
