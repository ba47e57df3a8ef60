/*
 * Holds two listener lists and a branch flag. notifyChanged updates the action listeners first,
 * then the state listeners. Subclasses set the flag and call reload or notifyChanged after
 * rebuilding their state.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the selection models that actions are bound to: the actions registered here are asked
 * for their state again whenever the model reloads or reports a change.
 */
public abstract class Ancestor {
	private final List<ActionItem> listeners = new ArrayList<ActionItem>();
	private final List<ToggleListener> stateListeners = new ArrayList<ToggleListener>();
	private boolean branch;

	public void addListener(@NotNull ActionItem listener) {
		// Duplicates are not checked, so an action added twice is updated twice per notification.
		listeners.add(listener);
	}

	public void removeListener(@NotNull ActionItem listener) {
		listeners.remove(listener);
	}

	/**
	 * Views that follow the model's state, told after the actions on every change.
	 */
	public void addListener(@NotNull ToggleListener listener) {
		stateListeners.add(listener);
	}

	/**
	 * Whether the current selection is a list of branches rather than commits or files.
	 */
	public boolean isBranch() {
		return branch;
	}

	protected final void setBranch(boolean branch) {
		this.branch = branch;
	}

	/**
	 * Rebuilds the model's state; subclasses rebuild their own and the registered actions are told.
	 */
	void reload() {
		notifyChanged();
	}

	public final void notifyChanged() {
		// Iterates over copies, so a listener may add or remove listeners during update without
		// ConcurrentModificationException. Such changes take effect from the next notification.
		for (ActionItem listener : new ArrayList<ActionItem>(listeners)) {
			listener.update();
		}
		for (ToggleListener listener : new ArrayList<ToggleListener>(stateListeners)) {
			listener.updated();
		}
	}
}
