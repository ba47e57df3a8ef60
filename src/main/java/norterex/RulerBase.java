/*
 * A double-buffered canvas whose Paint events go to the subclass's paint, and whose preferred
 * width is whatever getWidth reports. Call computeWidth before layout so that computeSize picks up
 * the fresh width.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A vertical strip beside a text view (such as the line numbers): its subclass works out the
 * strip's width and paints it; the layout gives the strip that width.
 */
public abstract class RulerBase extends Canvas {

	protected RulerBase(@NotNull final Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, this::paint);
	}

	/** Works out the width from the current content; called before the strip is laid out. */
	public abstract void computeWidth();

	/** The width computed last. */
	public abstract int getWidth();

	protected abstract void paint(@NotNull Event event);

	@Override
	public Point computeSize(final int wHint, final int hHint, final boolean changed) {
		final Point size = super.computeSize(wHint, hHint, changed);
		// Only an unconstrained width is replaced. When the layout passes a width hint, the base
		// result stands; the height is always the base one.
		if (wHint == SWT.DEFAULT) {
			size.x = getWidth();
		}
		return size;
	}
}
