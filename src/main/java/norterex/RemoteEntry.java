/*
 * Branch-list item that wraps one RemoteUrlEntry and shows it as a remote. Its name and label come
 * from the remote, its priority from RefGraphBuilder.remotesPriority, and it sorts by name. render
 * writes the counted label, optionally followed by the remote's description; renderDetails and
 * getIcon add nothing.
 */
package norterex;

public final class RemoteEntry implements Branch {
    /**
     * Never null after construction, because both the constructor and setRemote reject null.
     */
    private RemoteUrlEntry remote;

    public RemoteEntry(RemoteUrlEntry remote) {
        if (remote == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        this.remote = remote;
    }

    @Override
    public String getName() {
        return remote.getName();
    }

    @Override
    public int getPriority() {
        return RefGraphBuilder.remotesPriority;
    }

    @Override
    public SortOrder getSortOrder() {
        return SortOrder.BY_NAME;
    }

    @Override
    public String toString() {
        // For a remote named origin this yields "Remote origin".
        return "Remote " + getName();
    }

    @Override
    public com.miratra.core.gui.PaintedIcon getIcon() {
        return null;
    }

    @Override
    public void render(ItemSource elementSource, com.miratra.core.gui.MarkdownWriter writer, Line2 line) {
        if (elementSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        if (line == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        // The label and the element source's count are written first. The style set next applies
        // to the optional description that follows.
        CountedItem.writeLabel(this, elementSource.getCount(), writer);

        writer.setStyle(16);
        // Unless the debug.hideRemoteEntryInfo setting is true (it defaults to false), the line
        // ends with " - " and the remote's description.
        if (!ConfigReader.getBoolean("debug.hideRemoteEntryInfo", false) ){
            writer.write(" - ");
            writer.write(remote.getDescription());
        }
    }

    @Override
    public void renderDetails(ItemSource elementSource, com.miratra.core.gui.MarkdownWriter writer, Line2 line) {
        if (elementSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        if (line == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
    }

    @Override
    public String getLabel() {
        return remote.getName();
    }

    public RemoteUrlEntry getRemote() {
        return remote;
    }

    public void setRemote(RemoteUrlEntry remote) {
        if (remote == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        this.remote = remote;
    }
}
