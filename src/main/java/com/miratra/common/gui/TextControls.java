/*
 * A static factory for plain labels; the caller places the returned control.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds read-only text controls, such as the info text above a settings table.
 */
public final class TextControls {
	private TextControls() {
	}

	/** A wrapping label with the text in the given color; style bits are added to the label's. */
	@NotNull
	public static Control create(@NotNull String text, @Nullable Color foreground, int style, @NotNull Composite parent) {
		// WRAP is always set, so the style argument cannot turn wrapping off.
		final Label label = new Label(parent, SWT.WRAP | style);
		label.setText(text);
		// A null color goes straight to setForeground, which in SWT restores the default color.
		label.setForeground(foreground);
		return label;
	}
}
