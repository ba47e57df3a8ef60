/*
 * Wraps an SWT check button and mirrors its state in a field that only the selection listener
 * updates, so isSelected keeps answering after the button is disposed.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A check button whose subclasses react to each change of its selection by the user; its state
 * can still be read after it is disposed.
 */
public class CheckBoxWidget {
	private final Button button;
	/**
	 * Starts false and changes only through onSelectionChanged.
	 */
	private boolean selected;

	public CheckBoxWidget(@NotNull String label, @NotNull Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A subclass that overrides onSelectionChanged must call super, or the field falls
				// out of step with the button.
				onSelectionChanged(button.getSelection());
			}
		});
	}

	@NotNull
	public Control getControl() {
		return button;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Called each time the user checks or clears the button; keeps the new state. */
	protected void onSelectionChanged(boolean value) {
		selected = value;
	}
}
