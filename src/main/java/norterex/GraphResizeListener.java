/*
 * Rebuilds the frame's line-history pane whenever the annotation table reports a range change;
 * both width values are ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GraphResizeListener implements RangeListener
{
	@NotNull
	final DocumentTab owner;

	GraphResizeListener ( @NotNull DocumentTab documentTab )
	{
		owner = documentTab;
	}

	@Override
	public void rangeChanged ( int oldWidth, int newWidth )
	{
		owner.frame.refreshLineHistory();
	}
}
