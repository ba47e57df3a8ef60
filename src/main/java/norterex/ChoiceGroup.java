/*
 * Wraps an SWT Group of radio buttons, each mapped to a value, and reports each newly checked
 * button to its CommandListeners. Every added choice writes the group's preferred size into the
 * caller's RowData, so a row layout that uses that data grows with the group. When the group is
 * disposed, the checked value is copied into savedChoice, and getSelected reads that copy from
 * then on.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled panel with one radio button for each choice; each choice stands for a value. Listeners
 * are told each time the user selects another choice. The given row data is kept at the panel's
 * preferred size as choices are added, and the selected value can still be read after the dialog
 * closed.
 */
public final class ChoiceGroup implements CommandEvent {

	private final Group panel;
	private final RowData rowData;
	/**
	 * Insertion order gives the button order, so findSelected returns the first checked button in
	 * that order. Adding a value a second time replaces its map entry, while the earlier button
	 * stays in the group.
	 */
	private final Map<Object, Button> choices = new LinkedHashMap<Object, Button>();
	private final List<CommandListener> listeners = new ArrayList<CommandListener>();
	@Nullable private Object savedChoice;

	private ChoiceGroup(@NotNull String title, @NotNull RowData rowData, @NotNull Composite parent) {
		this.rowData = rowData;
		panel = new Group(parent, SWT.NONE);
		panel.setText(title);
		panel.setLayout(new GridLayout(1, false));
		panel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// findSelected skips disposed buttons, so a choice whose button is already gone
				// counts as unselected here.
				savedChoice = findSelected();
			}
		});
		// Sizes the empty group at once, so the RowData holds a size before any choice is added.
		updateSize();
	}

	@NotNull
	public static ChoiceGroup create(@NotNull String title, @NotNull RowData rowData, @NotNull Composite parent) {
		return new ChoiceGroup(title, rowData, parent);
	}

	/** Adds a radio button with text that stands for value. */
	public void addChoice(@NotNull String text, @NotNull Object value) {
		final Button button = new Button(panel, SWT.RADIO);
		button.setText(text);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT also sends a selection event to the radio button being unchecked; this test
				// keeps listeners to one call per change.
				if (button.getSelection()) {
					fireChanged();
				}
			}
		});
		choices.put(value, button);
		updateSize();
	}

	public boolean hasChoice(@NotNull Object value) {
		return choices.containsKey(value);
	}

	public void setChoiceEnabled(@NotNull Object value, boolean enabled) {
		final Button button = choices.get(value);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	/** Selects the choice of value and clears the others. */
	public void select(@NotNull Object value) {
		for (Map.Entry<Object, Button> entry : choices.entrySet()) {
			// Values are matched with equals, so a value that has no choice unchecks every button.
			// Setting the selection in code sends no selection event, so listeners are not told.
			entry.getValue().setSelection(entry.getKey().equals(value));
		}
	}

	/** The value of the selected choice, or null when none is selected. */
	@Nullable
	public Object getSelected() {
		// A disposed group's buttons can no longer be read, so the value copied at disposal
		// answers instead.
		return panel.isDisposed() ? savedChoice : findSelected();
	}

	@Override
	@NotNull
	public Control getControl() {
		return panel;
	}

	/** Whether any of the choices can be picked. */
	@Override
	public boolean isEnabled() {
		// Disposed buttons are skipped, and a group with no choices at all counts as disabled.
		for (Button button : choices.values()) {
			if (!button.isDisposed() && button.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addListener(@NotNull CommandListener listener) {
		listeners.add(listener);
	}

	@Nullable
	private Object findSelected() {
		for (Map.Entry<Object, Button> entry : choices.entrySet()) {
			if (!entry.getValue().isDisposed() && entry.getValue().getSelection()) {
				return entry.getKey();
			}
		}
		return null;
	}

	private void updateSize() {
		// SWT.DEFAULT in both directions asks for the size the current children need, without a
		// width or height hint.
		final Point size = panel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		rowData.width = size.x;
		rowData.height = size.y;
	}

	private void fireChanged() {
		// Iterates over a copy, so a listener may add listeners during the notification without a
		// ConcurrentModificationException.
		for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
			listener.onCommand(this);
		}
	}
}
