/*
 * Selection menu backed by one text view. Availability, selected text and selection range all come
 * from that view, so the copy entry is offered only when the view allows selection.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

final class ViewSelectionMenu extends SelectionMenuProvider {
	final TextView side;

	ViewSelectionMenu(Display display, TextView side) {
		super(display);
		this.side = side;
	}

	@Override
	public boolean isAvailable() {
		return side.isSelectionEnabled();
	}

	@Override
	protected String getSelectedText() {
		return this.side.getSelectedText();
	}

	@Override
	protected Point getSelectionLocation() {
		return this.side.getSelectionLocation();
	}
}
