/*
 * Maps line numbers of a text view to y positions in the control that draws them, at a line's top
 * or bottom.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * A text view as its lines are laid out: the control that shows them and the y value of a line
 * in it.
 */
public interface LineModel {
	/**
	 * The y value, in the control's coordinates, of the line's top, or of its bottom when top is
	 * false.
	 */
	int lineToY(int line, boolean top);

	Control getControl();
}
