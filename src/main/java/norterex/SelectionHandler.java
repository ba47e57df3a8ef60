/*
 * On selection, diffs the file as index against HEAD when the staged panel is selected, else
 * working tree against index.
 */
package norterex;

class SelectionHandler implements ItemCallback
{
    final CommitDialog2 panel;

    SelectionHandler(final CommitDialog2 panel) {
        this.panel = panel;
    }

    @Override
    public void onItem(final RepositoryFileEntry entry) {
        final RepositoryFile path = entry.getPath();
        this.panel.commitSupport.compareAs(path, this.panel.stagedPanel.isSelected() ? DiffMode.INDEX_VS_HEAD : DiffMode.WORKING_TREE_VS_INDEX);
    }
}
