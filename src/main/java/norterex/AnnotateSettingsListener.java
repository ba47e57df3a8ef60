/*
 * Redraws the frame's annotate table whenever path changes are reported, whatever the changed set
 * holds. The table is read from the frame on each call, so a table created after this listener is
 * still refreshed.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AnnotateSettingsListener implements PathsChangeListener
{
	@NotNull
	final AnnotateFrame frame;

	AnnotateSettingsListener ( @NotNull AnnotateFrame annotateFrame )
	{
		frame = annotateFrame;
	}

	@Override
	public void onChanged ( @NotNull Set changes )
	{
		// Preferences can change before the table is created or after it is disposed; only a live
		// table is refreshed.
		if ( frame.annotateTable != null && !frame.annotateTable.isDisposed() )
			frame.annotateTable.refresh();
	}
}
