/*
 * Draws a thin clickable bar holding a rotated text label followed by a small triangular arrow,
 * and runs an ActionItem when clicked. The constructor sizes the composite from the rotated text,
 * wires one LabelBarListener for paint, resize and mouse events, and adds a TooltipRefresher that
 * keeps the tooltip in step with the action. Mouse-down stores pressPoint, and isClick on mouse-up
 * compares the release against it.
 */
package norterex;

import com.miratra.core.gui.StyledTextHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class LabelBar {
	final Control control;
	private final String text;
	private final Color color;
	/**
	 * Set on a left-button press and null after any other press; isClick needs it non-null.
	 */
	Point pressPoint;

	public LabelBar(String text, boolean vertical, ActionItem actionItem, ColorProvider colorSource, Composite parent) {
		this.text = text;
		this.color = colorSource.getColor();

		control = new Composite(parent, SWT.DOUBLE_BUFFERED);
		Point size = measureLabel();
		StyledTextHelper.setPreferredSize(control, size);

		LabelBarListener listener = new LabelBarListener(this, vertical, text, actionItem);
		control.addListener(SWT.MouseDown, listener);
		control.addListener(SWT.MouseUp, listener);
		control.addListener(SWT.Paint, listener);
		control.addListener(SWT.Resize, listener);

		actionItem.addPropertyListener(new TooltipRefresher(this, actionItem));
	}

	public Control getControl() {
		return control;
	}

	/**
	 * Returns null for any button but the left one, which cancels a pending click.
	 */
	final Point pointFromEvent(Event e) {
		return e.button != 1 ? null : new Point(e.x, e.y);
	}

	// a click ends close to where it started and inside the control
	final boolean isClick(Event e) {
		if (pressPoint == null) {
			return false;
		}
		if (e.button != 1) {
			return false;
		}
		// A release more than 9 from the press, or outside the control's size, is not a click.
		if (RoundingUtil.distance(pressPoint.x, pressPoint.y, e.x, e.y) > 9) {
			return false;
		}

		Point size = control.getSize();
		return MathUtil.inRange(0L, e.x, size.x) && MathUtil.inRange(0L, e.y, size.y);
	}

	private Point measureLabel() {
		GC gc = new GC(control);
		gc.setAntialias(1);
		gc.setFont(control.getFont());
		Point textExtent = gc.stringExtent(text);
		gc.dispose();
		// The label is drawn rotated, so width is the text height plus 1 and length is text width,
		// a 4 pixel gap, a text-height arrow and 2 more; text 40 wide and 12 high gives 13 by 58.
		return new Point(textExtent.y + 1, textExtent.x + 4 + textExtent.y + 2);
	}

	final void paintLabel(boolean vertical, String text, GC gc) {
		if (color.isDisposed()) {
			return;
		}

		Point size = control.getSize();
		int descent = gc.getFontMetrics().getDescent();
		Point textExtent = gc.stringExtent(text);
		int arrowHalfWidth = textExtent.y;
		int textLength = textExtent.x + 4 + arrowHalfWidth;

		// The one-pixel line sits on the right edge of a vertical bar and on the left edge
		// otherwise.
		int border = vertical ? size.x - 1 : 0;
		gc.setBackground(color);
		gc.fillRectangle(border, 0, 1, size.y);

		gc.setAntialias(1);
		Transform transform = new Transform(gc.getDevice());
		// Vertical moves the origin to the lower end of the centred run and turns text to read
		// upward; otherwise it shifts right by text height plus 2 and turns the other way so the
		// glyphs stay inside the bar.
		if (vertical) {
			transform.translate(0, (size.y - textLength) / 2 + textLength);
			transform.rotate(-90);
		} else {
			transform.translate(textExtent.y + 2, (size.y - textLength) / 2);
			transform.rotate(90);
		}
		gc.setTransform(transform);
		gc.drawString(text, 0, 0, true);
		gc.setBackground(gc.getForeground());
		int arrowCenter = textExtent.x + 4 + arrowHalfWidth / 2;
		// Triangle after the text in rotated coordinates, as wide as the text is high, base at
		// text height minus descent and apex at 1, filled in the foreground colour.
		gc.fillPolygon(new int[]{
				arrowCenter - arrowHalfWidth / 2, textExtent.y - descent,
				arrowCenter + arrowHalfWidth / 2, textExtent.y - descent,
				arrowCenter, 1
		});
		gc.setTransform(null);
		// The Transform holds a native resource, so it is released once the GC no longer uses it.
		transform.dispose();
	}
}
