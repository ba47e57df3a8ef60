/*
 * Holds, for one side of a connector band, the pixel rows a diff line covers, its drawing style
 * flags and the line item it belongs to.
 */
package norterex;

/**
 * One end of a connector band: the pixel rows of a diff line on its side, from top to bottom,
 * drawn bold or faint.
 */
final class LineSpan {
	final boolean bold;
	final boolean faint;
	final int top;
	final int bottom;
	final LineItem line;

	LineSpan(boolean bold, boolean faint, int top, int bottom, LineItem line) {
		this.bold = bold;
		this.faint = faint;
		this.top = top;
		this.bottom = bottom;
		this.line = line;
	}
}
