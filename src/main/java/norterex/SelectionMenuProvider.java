/*
 * Contributes a single "Copy Selection" entry to a context menu. Subclasses report the selection
 * range and its text. addItems captures the text when the menu is built and puts it into a
 * CopySelectionAction, which is disabled when the range is empty. createFor builds the view-backed
 * variant on the view control's display.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public abstract class SelectionMenuProvider implements MenuContributor {
	/**
	 * Display passed to ClipboardUtil when the copy action runs.
	 */
	final Display display;

	public static MenuContributor createFor(TextView textView) {
		if (textView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Control control = textView.getControl();
			return new ViewSelectionMenu(control.getDisplay(), textView);
		}
	}

	protected SelectionMenuProvider(Display display) {
		if (display == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.display = display;
		}
	}

	protected abstract Point getSelectionLocation();

	protected abstract String getSelectedText();

	/**
	 * Offered by default; subclasses may narrow this.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public final void addItems(int depth, Integer command, Menu menu, MenuBuilder menuBuilder) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			Point location = getSelectionLocation();
			// The point's x and y act as the selection's two ends. Equal values, such as (7, 7),
			// mean nothing is selected, so the text is not fetched and stays null.
			String selectedText = location.x == location.y ? null : getSelectedText();
			ActionItem action = new CopySelectionAction(this, "Copy Selection", selectedText);
			action.setEnabled(selectedText != null);
			menuBuilder.add(action);
		}
	}
}
