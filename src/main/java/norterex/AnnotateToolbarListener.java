/*
 * Keeps the frame's lineHighlighter busy flag in step with the background runner: it is set when
 * work starts and cleared when it finishes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

class AnnotateToolbarListener implements BackgroundListener
{
	@NotNull
	final AnnotateFrame frame;

	AnnotateToolbarListener ( @NotNull AnnotateFrame annotateFrame )
	{
		frame = annotateFrame;
	}

	@Override
	public void onStarted()
	{
		// Both callbacks must arrive on the SWT thread, and they do nothing once the frame is
		// disposed.
		SwtThreads.checkSwtThread();
		if ( frame.isDisposed() )
			return;
		frame.lineHighlighter.setBusy ( true );
	}

	@Override
	public void onFinished()
	{
		SwtThreads.checkSwtThread();
		if ( frame.isDisposed() )
			return;
		frame.lineHighlighter.setBusy ( false );
	}
}
