/*
 * Routes one editor's widget events by type: 11 redraws and re-lays out the view, 12 runs the
 * optional dispose callback and then disposes the renderer, and 15 and 16 sync the caret line.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EditorEventListener implements Listener {
	final LineColors renderer;
	final EditorView editor;

	EditorEventListener(final EditorView editor, final LineColors renderer) {
		this.editor = editor;
		this.renderer = renderer;
	}

	@Override
	public void handleEvent(final Event event) {
		switch (event.type) {
			case 11:
				editor.styledText.redraw();
				editor.updateLayout();
				editor.updateScrollBars();
				editor.onResized();
				break;
			case 12:
				if (editor.disposeCallback != null) {
					editor.disposeCallback.run();
				}
				renderer.dispose();
				break;
			case 15:
			case 16:
				final int newLine = editor.styledText.getLineAtOffset(editor.styledText.getCaretOffset());
				// The last argument is true only for type 15.
				editor.setCaretLine(newLine, true, event.type == 15);
		}
	}
}
