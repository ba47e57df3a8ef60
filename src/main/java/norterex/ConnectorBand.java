/*
 * Holds in final fields what one painted connector between the diff's two sides needs: the line
 * span and the colour at each end.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * A band that the side-by-side diff paints between a changed line on the left and its counterpart
 * on the right: the rows of both ends and the colour of each side.
 */
final class ConnectorBand {
	final Color leftColor;
	final Color rightColor;
	final LineSpan left;
	final LineSpan right;

	ConnectorBand(Color leftColor, Color rightColor, LineSpan left, LineSpan right) {
		this.leftColor = leftColor;
		this.rightColor = rightColor;
		this.left = left;
		this.right = right;
	}
}
