package norterex;

class SelectionHandler implements ItemCallback
{
    final CommitPanel panel;

    SelectionHandler(final CommitPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(final ListEntry entry) {
        final EntryRef path = entry.getPath();
        // The panel's setting chooses the diff: index against HEAD, or working tree against index.
        this.panel.diffHandler.show(path, this.panel.settings.isIndexVsHead() ? DiffMode.INDEX_VS_HEAD : DiffMode.WORKING_TREE_VS_INDEX);
    }
}
