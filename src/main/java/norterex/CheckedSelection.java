/*
 * Backs the table's check boxes with the panel's shared selected set, so a row is checked exactly
 * when its entry is in that set, and toggling a row adds or removes the entry. The Object
 * overloads cast, so every row item must be a RepositoryFileEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/*package*/ class CheckedSelection extends CheckSelectionBase {
    final FileSelectionPanel panel;

    /*package*/ CheckedSelection(FileSelectionPanel panel) {
        this.panel = panel;
    }

    protected boolean isChecked(@NotNull RepositoryFileEntry item) {
        return this.panel.selected.contains(item);
    }

    protected void setChecked(@NotNull RepositoryFileEntry item, boolean checked) {
        if (checked) {
            this.panel.selected.add(item);
        } else {
            this.panel.selected.remove(item);
        }

    }

    @Override
    protected void setChecked(Object item, boolean checked) {
        this.setChecked((RepositoryFileEntry)item, checked);
    }

    @Override
    protected boolean isChecked(Object item) {
        return this.isChecked((RepositoryFileEntry)item);
    }
}
