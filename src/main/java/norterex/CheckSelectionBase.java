/*
 * Keeps a table's check boxes and a subclass-held checked state in step, in both directions.
 * createToolbar installs a change callback that copies the table's checks into the state and
 * refreshes the table if any row differed, plus a refresh listener that copies the state back into
 * the table. The tool bar actions only set the table's checks.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.ActionStrip;

import org.jetbrains.annotations.NotNull;

/**
 * Check state of a table's rows, kept by the subclass (for instance in its owner's set of selected
 * entries). The table's check boxes follow it: when rows are shown anew they are checked as the
 * subclass tells, and each check the user changes is handed on to it. Its tool bar checks all
 * rows, unchecks them or inverts their checks.
 */
public abstract class CheckSelectionBase {

	protected abstract boolean isChecked(Object item);

	protected abstract void setChecked(Object item, boolean checked);

	/**
	 * Binds the table's check boxes to this state and returns the Check All, Uncheck All and Invert
	 * actions, which check and uncheck the rows through the table.
	 */
	@NotNull
	public ActionStrip createToolbar(@NotNull final AccountTable table) {
		table.setChangeCallback(new Callback() {
			@Override
			public void run() {
				// Held as a set so each row's membership test is constant time.
				final Set checked = new HashSet(table.getCheckedItems());
				boolean changed = false;
				for (Object row : table.getItems()) {
					final boolean rowChecked = checked.contains(row);
					// Only rows whose state differs are written, so changed stays false when the
					// table already matched.
					if (isChecked(row) != rowChecked) {
						setChecked(row, rowChecked);
						changed = true;
					}
				}
				// the table's refresh listeners hear of the changed checks
				if (changed) {
					// The refresh runs showChecks, which then finds the checks equal and leaves
					// the table as it is.
					table.refresh();
				}
			}
		});
		table.addRefreshListener(new Refreshable2() {
			@Override
			public void refresh() {
				showChecks(table);
			}
		});
		// Applies the current state once at binding, before any refresh has happened.
		showChecks(table);

		final ActionItem checkAll = new ActionItem(Messages.get("Check All")) {
			@Override
			protected void execute() {
				table.setChecked(table.getItems());
			}
		};
		final ActionItem uncheckAll = new ActionItem(Messages.get("Uncheck All")) {
			@Override
			protected void execute() {
				table.setChecked(Collections.emptyList());
			}
		};
		final ActionItem invert = new ActionItem(Messages.get("Invert Checks")) {
			@Override
			protected void execute() {
				// For example, rows A, B and C with only A checked end up with B and C checked.
				final Set checked = new HashSet(table.getCheckedItems());
				final List inverted = new ArrayList();
				for (Object row : table.getItems()) {
					if (!checked.contains(row)) {
						inverted.add(row);
					}
				}
				table.setChecked(inverted);
			}
		};
		return new ActionStrip(checkAll, uncheckAll, invert);
	}

	/**
	 * Checks exactly the table's rows that this state holds checked.
	 */
	private void showChecks(@NotNull AccountTable table) {
		final List checked = new ArrayList();
		for (Object row : table.getItems()) {
			if (isChecked(row)) {
				checked.add(row);
			}
		}
		// Compared as sets, so row order does not matter, and setChecked is skipped when nothing
		// differs.
		if (!new HashSet(checked).equals(new HashSet(table.getCheckedItems()))) {
			table.setChecked(checked);
		}
	}
}
