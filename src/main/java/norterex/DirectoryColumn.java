/*
 * Table column whose text is each file entry's parent directory as a display string; getText casts
 * its item, so every row must be a RepositoryFileEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/*package*/ class DirectoryColumn extends LabelColumn {
    final FileSelectionPanel panel;

    /*package*/ DirectoryColumn(FileSelectionPanel panel, String title) {
        super(title);
        this.panel = panel;
    }

    /**
     * Unlike FileSelectionPanel.directoryOf, which maps a missing parent to an empty string, this
     * requires a parent.
     */
    public String getDirectory(@NotNull RepositoryFileEntry item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        // Fails for an entry at the root, which has no parent directory.
        return ((FilePath)Preconditions.checkNotNull(item.getPath().getPath().getParent())).toDisplayString();
    }

    @Override
    public String getText(Object item) {
        return this.getDirectory((RepositoryFileEntry)item);
    }
}
