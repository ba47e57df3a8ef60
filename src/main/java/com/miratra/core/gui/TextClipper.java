/*
 * Fits a text into a pixel width by measuring it with a GC. When it is too wide, a binary search
 * finds the longest prefix that still fits in front of an ellipsis.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Shortens a text to a width in pixels, ending it with an ellipsis where it had to be cut.
 */
public final class TextClipper {
	/**
	 * Shared instance whose ellipsis is three dots.
	 */
	public static final TextClipper INSTANCE = new TextClipper("...");

	private final String ellipsis;

	private TextClipper(@NotNull String ellipsis) {
		this.ellipsis = ellipsis;
	}

	/**
	 * The text as it is if it fits the width when drawn with the GC's font, else its longest start
	 * that fits together with the ellipsis (the ellipsis alone if none does).
	 */
	@NotNull
	public String clip(@NotNull String text, int width, @NotNull GC gc) {
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		// Can be negative when the ellipsis alone is wider than the width; then no prefix is
		// accepted and only the ellipsis is returned.
		final int room = width - gc.textExtent(ellipsis).x;
		// Binary search for the longest prefix whose width fits the room that is left.
		int low = 0;
		int high = text.length();
		while (low < high) {
			// Rounding mid up keeps the loop moving when high is low + 1; e.g. low 3 and high 4
			// test a length of 4, and either branch ends the loop.
			final int mid = (low + high + 1) / 2;
			if (gc.textExtent(text.substring(0, mid)).x <= room) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		return text.substring(0, low) + ellipsis;
	}
}
