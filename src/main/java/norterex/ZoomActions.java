/*
 * The zoom level is stored as display data, and each control stores its base font and its current
 * zoomed font in its own data. handle stores the new level, walks every shell recursively through
 * applyLevel, then notifies the model. include is answered from the level stored on the display.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The Zoom In, Zoom Out and Reset Zoom actions of the main window. Each zoom step makes the fonts
 * of all windows of the display one point larger or smaller than the fonts the controls had before
 * the first zoom; reset gives them those fonts back. The zoom level is kept on the display, so the
 * three actions share it, and they update together through the project model.
 */
final class ZoomActions {
	/**
	 * An absent or non-Integer level reads as 0; the font keys are set per control.
	 */
	private static final String LEVEL_KEY = "norterex.zoom.level";
	private static final String BASE_FONT_KEY = "norterex.zoom.baseFont";
	private static final String ZOOMED_FONT_KEY = "norterex.zoom.font";
	/**
	 * The range is enforced only in include: zoom in is offered below 10 and zoom out above -4;
	 * handle adds the step without clamping.
	 */
	private static final int MIN_LEVEL = -4;
	private static final int MAX_LEVEL = 10;

	private ZoomActions() {
	}

	@NotNull
	static ActionItem createZoomInAction(@NotNull ProjectModel model, @NotNull Display display) {
		return new ZoomAction(model, display, 1);
	}

	@NotNull
	static ActionItem createZoomOutAction(@NotNull ProjectModel model, @NotNull Display display) {
		return new ZoomAction(model, display, -1);
	}

	@NotNull
	static ActionItem createResetZoomAction(@NotNull ProjectModel model, @NotNull Display display) {
		return new ZoomAction(model, display, 0);
	}

	private static int getLevel(@NotNull Display display) {
		final Object level = display.getData(LEVEL_KEY);
		// Anything other than an Integer, including no data at all, counts as level 0.
		return level instanceof Integer ? (Integer) level : 0;
	}

	/**
	 * Gives the control and its children the font of the level; the font each control had before the
	 * first zoom is remembered on the control, and the zoomed fonts are disposed with it.
	 */
	private static void applyLevel(@NotNull Control control, int level) {
		// The first call records the control's current font as base and hooks disposal; later
		// calls reuse that base, so every level is counted from the original font and never
		// compounded.
		Font base = (Font) control.getData(BASE_FONT_KEY);
		if (base == null) {
			base = control.getFont();
			control.setData(BASE_FONT_KEY, base);
			// The listener disposes only the zoomed font this code created; the base font is not
			// disposed here.
			control.addDisposeListener(e -> {
				final Font zoomed = (Font) control.getData(ZOOMED_FONT_KEY);
				if (zoomed != null) {
					zoomed.dispose();
				}
			});
		}

		// Read before the new font is set so that the old zoomed font is disposed only once the
		// control no longer uses it.
		final Font previous = (Font) control.getData(ZOOMED_FONT_KEY);
		// If the base font was disposed elsewhere, setFont(null) gives the control its default
		// font.
		if (level == 0 || base.isDisposed()) {
			control.setFont(base.isDisposed() ? null : base);
			control.setData(ZOOMED_FONT_KEY, null);
		} else {
			final FontData[] data = base.getFontData();
			for (FontData fontData : data) {
				// Heights are points, with a floor of 1; for example, a 9-point base gives 5 at
				// level -4 and 19 at level 10.
				fontData.setHeight(Math.max(1, fontData.getHeight() + level));
			}
			// A new Font on every call, held in ZOOMED_FONT_KEY until the next level change or the
			// control's disposal.
			final Font zoomed = new Font(control.getDisplay(), data);
			control.setFont(zoomed);
			control.setData(ZOOMED_FONT_KEY, zoomed);
		}
		if (previous != null) {
			previous.dispose();
		}

		// Only existing children are reached, so controls created after a zoom keep their own font
		// until the next step.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				applyLevel(child, level);
			}
		}
	}

	/**
	 * Steps the zoom level by its step, or sets it back to 0 for a step of 0.
	 */
	private static final class ZoomAction extends ModelDelegate {
		@NotNull
		private final Display display;
		private final int step;

		ZoomAction(@NotNull ProjectModel model, @NotNull Display display, int step) {
			super(model);
			this.display = display;
			this.step = step;
			// Each action listens to the model, so the notification sent at the end of handle
			// reaches all three zoom actions.
			model.addListener(this);
		}

		@Override
		protected boolean include(Ancestor model) {
			// A disposed display has no level to read, so no zoom action applies.
			if (display.isDisposed()) {
				return false;
			}
			final int level = getLevel(display);
			if (step > 0) {
				return level < MAX_LEVEL;
			}
			if (step < 0) {
				return level > MIN_LEVEL;
			}
			// Reset is offered only when the level differs from 0.
			return level != 0;
		}

		@Override
		protected void handle(Object model) {
			// For example, from level 2 zoom out gives 1 and zoom in gives 3, while reset gives 0
			// from any level.
			final int level = step == 0 ? 0 : getLevel(display) + step;
			display.setData(LEVEL_KEY, level);
			for (Shell shell : display.getShells()) {
				applyLevel(shell, level);
				shell.layout(true, true);
				// GTK lays out trees and tables in their new font only when their window's size
				// changes (they stayed blank until then): the size steps by one pixel and back.
				final org.eclipse.swt.graphics.Point size = shell.getSize();
				shell.setSize(size.x, size.y + 1);
				shell.setSize(size);
			}
			((Ancestor) model).notifyChanged();
		}
	}
}
