/*
 * One file entry in the save dialog: it holds a title, an initial check state and version text,
 * creates its check box on demand, and reports whether that box is checked.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public class SaveOption {
	private final String title;
	private final boolean checked;
	private final boolean unmodified;
	private final String text;
	private CheckBox panel;

	public SaveOption(final String title, final boolean checked, final boolean unmodified, final String text) {
		this.title = title;
		this.checked = checked;
		this.unmodified = unmodified;
		this.text = text;
	}

	public CheckBox createPanel(final CommandListener listener, final Composite parent) {
		panel = new CheckBox(SaveChangesDialog.describeFile(title, text), parent);
		panel.setSelected(checked);
		// The box can be toggled only when it starts checked and unmodified; otherwise its initial
		// state is fixed.
		panel.setEnabled(checked && unmodified);
		panel.addListener(listener);
		return panel;
	}

	public boolean isDirty() {
		Preconditions.checkNotNull(panel);
		return panel.isSelected();
	}
}
