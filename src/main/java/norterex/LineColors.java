/*
 * Lets an editor ask, per line and selection state, for a line's fill colour and rule colour, and
 * releases the colours when the editor goes.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * The colours of an editor's lines: the fill of a line and the colour of the rule below it, or
 * null for none. Disposed with the editor.
 */
public interface LineColors {
	Color getFillColor(int line, EditorView editor, boolean selected);

	Color getLineColor(int line, EditorView editor, boolean selected);

	void dispose();
}
