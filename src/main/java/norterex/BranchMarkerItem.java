/*
 * Computes and paints a small marker polygon and returns the x where the next item may start.
 * drawMarker does the geometry and the painting. paint passes its arguments through to drawMarker
 * and records the result as the painter's right edge. The shape is filled and outlined only when
 * selected, but the returned edge is computed either way, so measuring reserves the same width as
 * drawing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.RgbColor;

public final class BranchMarkerItem extends RefPainter
{
	private final TooltipWriter shape;

	public static int drawMarker(int x, int y, int height, boolean filled, boolean selected, GC gc)
	{
		final Color bg = gc.getBackground();
		Color fill = null;
		if (selected)
		{
			final RgbColor color;
			if (filled)
			{
				color = RgbColor.LIGHT_ORANGE;
			}
			else
			{
				final Color white = gc.getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
				color = RgbColor.blend(white, RgbColor.LIGHT_ORANGE, .25d);
			}
			fill = color.toColor(gc.getDevice());
			gc.setBackground(fill);
		}

		// For height 20 the width is 3 and the pillar is (20-4)/3 = 5. That gives top y+2, bottom
		// y+18, short2 y+13, middle 11*17/10 = 18, cap2 x+6, cap3 x+11 and long1 x+18, so the
		// method returns x+23.
		final int width = height > 16 ? 3 : 2;
		final int pad = 2;
		final int pillar = (height - pad * 2) / 3;

		final int top = y + pad - 1 + 1;
		final int short1 = top + width;
		final int bottom = y + height - pad;
		final int short2 = bottom - pillar;
		final int long2 = short2 - width;
		final int middle = (short2 - top) * 17 / 10;
		final int cap1 = x;
		final int bevel = cap1 + width;
		final int cap2 = cap1 + (middle - pillar) / 2;
		final int cap3 = cap2 + pillar;
		final int long1 = cap1 + middle;
		final int longedge = long1 - width;

		if (selected)
		{
			//@format:off
			final int[] points = new int[] {
					bevel + 1, top,
					cap1, short1 + 1,
					cap1, long2,
					bevel, short2,
					cap2, short2,
					cap2, bottom,
					cap3, short2,
					longedge, short2,
					long1, long2,
					long1, short1,
					longedge, top
			};
			//@format:on

			gc.fillPolygon(points);
			points[0]--;
			points[3]--;
			gc.drawPolygon(points);
		}

		if (fill != null)
		{
			// The background is restored before the created fill is disposed, so the GC never
			// keeps a disposed color.
			gc.setBackground(bg);
			fill.dispose();
		}
		return (long1 + 5);
	}

	public BranchMarkerItem(@NotNull RefNode node, @NotNull TooltipWriter shape)
	{
		super(node);
		this.shape = shape;
	}

	@Override
	public int paint(int x, int size, int depth, final boolean build, final ItemStyle style, GC gc)
	{
		this.setBounds(x, depth);
		// Arguments pass through by position: size becomes drawMarker's y and depth its height. A
		// non-null style turns on drawing, and the shape's enabled state picks the solid fill.
		final int x1 = drawMarker(x, size, depth, shape.isEnabled(), style != null, gc);
		this.setRight(x1);
		return x1;
	}

	@NotNull
	public TooltipWriter getShape()
	{
		return shape;
	}
}
