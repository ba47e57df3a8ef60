/*
 * Static helpers only; the private constructor prevents instances.
 */
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for walking SWT control trees.
 */
public final class SwtUtils {
	private SwtUtils() {
	}

	/**
	 * The control first, then its children in order; with recursive set, each child is followed by
	 * its own descendants.
	 */
	@NotNull
	public static List<Control> collectControls(@NotNull Control control, boolean recursive) {
		final List<Control> result = new ArrayList<>();
		result.add(control);
		// A control that is not a composite yields a list of one element.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (recursive) {
					// Depth-first pre-order: A with children B (holding C) and D gives A, B, C, D.
					result.addAll(collectControls(child, true));
				} else {
					result.add(child);
				}
			}
		}
		return result;
	}
}
