/*
 * Ruler that draws 1-based line numbers right-aligned beside the editor's visible lines and
 * overlays each line's fill and line colors from the editor's LineColors. computeWidth measures
 * the text of the line count, and paint aligns against the width it stores.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public final class LineNumberRuler extends RulerBase {
	private final EditorView model;
	private int width;

	public LineNumberRuler(final Composite parent, final EditorView model) {
		super(parent);
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.model = model;
		}
	}

	@Override
	public void computeWidth() {
		final GC gc = new GC(model.getDrawable());

		try {
			gc.setFont(model.getTextFont());
			// Pads 5 pixels on each side; for example, a line count of 1234 measured at 28 pixels
			// gives a width of 38.
			width = 5 + gc.stringExtent(String.valueOf(model.getLineCount())).x + 5;
		} finally {
			gc.dispose();
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	protected void paint(final Event event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (!model.isReady()) {
			return;
		}
		event.gc.setFont(model.getTextFont());
		final int firstLine = model.getFirstVisibleLine();
		final int lastLine = model.getLastVisibleLine();
		for (int i = firstLine; i <= lastLine; ++i) {
			final String number = String.valueOf(i + 1);
			final int numberWidth = event.gc.stringExtent(number).x;
			// Right-aligns each number so that its end sits 5 pixels left of the ruler's right
			// edge.
			final int x = width - 5 - numberWidth;
			final int y = model.getLineTop(i);
			event.gc.drawString(number, x, y);
		}
		final LineColors colors = model.getLineColors();
		final int saveAlpha = event.gc.getAlpha();
		// Color marks are drawn at alpha 128, and the previous alpha is restored afterwards so
		// that later painting on the same GC is unaffected.
		event.gc.setAlpha(128);
		for (int i = firstLine; i <= lastLine; ++i) {
			final int y = model.getLineTop(i) - 1;
			final Color fill = colors.getFillColor(i, model, false);
			if (fill != null) {
				event.gc.setBackground(fill);
				event.gc.fillRectangle(0, y + 1, width, 1);
			}
			final Color line = colors.getLineColor(i, model, false);
			if (line != null) {
				event.gc.setBackground(line);
				// The line color is a 1-pixel rule placed one line height below the line's top;
				// the fill color is a 1-pixel rule at the line's top.
				final int lineY = y + model.getLineHeight(i, false);
				event.gc.fillRectangle(0, lineY, width, 1);
			}
		}
		event.gc.setAlpha(saveAlpha);
	}
}
