/*
 * Holds the flags that choose which kinds of files a view shows, and saves and loads them through
 * preference keys named after the fields. copyFrom and copyTo move flags between instances, while
 * write and read cover six of the seven flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ViewSettings implements Persistable {

    /**
     * The recursive, modified and unversioned views start enabled; the other four flags start
     * disabled.
     */
    private boolean viewRecursive = true;
    private boolean viewModified = true;
    private boolean viewUnversionedFiles = true;
    private boolean viewUnchangedFiles;
    private boolean viewUnchangedAssumed;
    private boolean viewIgnoredFiles;
    private boolean viewSkipped;

    public boolean getViewRecursive() {
        return viewRecursive;
    }

    public void setViewRecursive(boolean viewRecursive) {
        this.viewRecursive = viewRecursive;
    }

    public boolean getViewIgnoredFiles() {
        return viewIgnoredFiles;
    }

    public void setViewIgnoredFiles(boolean viewIgnoredFiles) {
        this.viewIgnoredFiles = viewIgnoredFiles;
    }

    public boolean getViewSkipped() {
        return viewSkipped;
    }

    public void setViewSkipped(boolean viewSkipped) {
        this.viewSkipped = viewSkipped;
    }

    public boolean getViewModified() {
        return viewModified;
    }

    public void setViewModified(boolean viewModified) {
        this.viewModified = viewModified;
    }

    public boolean getViewUnversionedFiles() {
        return viewUnversionedFiles;
    }

    public void setViewUnversionedFiles(boolean viewUnversionedFiles) {
        this.viewUnversionedFiles = viewUnversionedFiles;
    }

    public boolean getViewUnchangedFiles() {
        return viewUnchangedFiles;
    }

    public void setViewUnchangedFiles(boolean viewUnchangedFiles) {
        this.viewUnchangedFiles = viewUnchangedFiles;
    }

    public boolean getViewUnchangedAssumed() {
        return viewUnchangedAssumed;
    }

    public void setViewUnchangedAssumed(boolean viewUnchangedAssumed) {
        this.viewUnchangedAssumed = viewUnchangedAssumed;
    }

    /**
     * Copies six flags from the source. viewModified is not taken from the source but forced to
     * true, so after a copy modified files are always shown.
     */
    public void copyFrom(@NotNull ViewSettings viewSettings) {
        viewRecursive = viewSettings.viewRecursive;
        viewIgnoredFiles = viewSettings.viewIgnoredFiles;
        viewSkipped = viewSettings.viewSkipped;

        viewModified = true;
        viewUnversionedFiles = viewSettings.viewUnversionedFiles;
        viewUnchangedFiles = viewSettings.viewUnchangedFiles;
        viewUnchangedAssumed = viewSettings.viewUnchangedAssumed;
    }

    /**
     * Copies the same six flags onto the target and leaves the target's viewModified as it was.
     */
    public void copyTo(@NotNull ViewSettings viewSettings) {
        viewSettings.viewRecursive = viewRecursive;
        viewSettings.viewIgnoredFiles = viewIgnoredFiles;
        viewSettings.viewSkipped = viewSkipped;

        viewSettings.viewUnversionedFiles = viewUnversionedFiles;
        viewSettings.viewUnchangedFiles = viewUnchangedFiles;
        viewSettings.viewUnchangedAssumed = viewUnchangedAssumed;
    }

    /**
     * viewModified is never written, so it is not persisted, and read leaves it unchanged.
     */
    @Override
    public void write(@NotNull PreferenceWriter writer) {
        writer.writeBoolean("viewRecursive", viewRecursive);
        writer.writeBoolean("viewIgnoredFiles", viewIgnoredFiles);
        writer.writeBoolean("viewSkipped", viewSkipped);
        writer.writeBoolean("viewUnversionedFiles", viewUnversionedFiles);
        writer.writeBoolean("viewUnchangedFiles", viewUnchangedFiles);
        writer.writeBoolean("viewUnchangedAssumed", viewUnchangedAssumed);
    }

    /**
     * Each current value serves as the default, so a key missing from the preferences leaves its
     * flag as it is; for example, a fresh instance keeps viewRecursive true.
     */
    @Override
    public void read(@NotNull PreferenceReader preferenceReader) throws PreferenceException {
        viewRecursive = preferenceReader.readBoolean("viewRecursive", viewRecursive);
        viewIgnoredFiles = preferenceReader.readBoolean("viewIgnoredFiles", viewIgnoredFiles);
        viewSkipped = preferenceReader.readBoolean("viewSkipped", viewSkipped);

        viewUnversionedFiles = preferenceReader.readBoolean("viewUnversionedFiles", viewUnversionedFiles);
        viewUnchangedFiles = preferenceReader.readBoolean("viewUnchangedFiles", viewUnchangedFiles);
        viewUnchangedAssumed = preferenceReader.readBoolean("viewUnchangedAssumed", viewUnchangedAssumed);
    }
}
