/*
 * Immutable holder pairing a start-to-end integer range with a fill color and a line color, all
 * fixed at construction.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

public final class ColorRange {
	public final int start;
	public final int end;
	public final Color fillColor;
	public final Color lineColor;

	public ColorRange(final int start, final int end, final Color fillColor, final Color lineColor) {
		this.start = start;
		this.end = end;
		this.fillColor = fillColor;
		this.lineColor = lineColor;
	}
}
