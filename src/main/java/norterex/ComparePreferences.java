/*
 * Holds the persisted compare settings: the preferred compare type and whether the side is chosen
 * automatically. read and write use the keys compareType and selectCompareTypeAutomatically, and
 * read passes the current field value as the default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ComparePreferences implements Persistable {

    private CompareMode compareType;
    /**
     * Automatic selection stays on until a stored or set value turns it off.
     */
    private boolean selectAutomatically = true;

    @NotNull
    public CompareMode getCompareType() {
        // Lazy default: an unset type becomes workingTreeVsIndex on first read and is kept, so
        // later writes store it.
        if (this.compareType == null) {
            this.compareType = CompareMode.workingTreeVsIndex;
        }
        CompareMode result = this.compareType;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public void setCompareType(@NotNull CompareMode value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.compareType = value;
    }

    public boolean isSelectAutomatically() {
        return this.selectAutomatically;
    }

    public void setSelectAutomatically(boolean value) {
        this.selectAutomatically = value;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // This writes the field itself, which is still null if getCompareType was never called and
        // nothing was read or set.
        PreferenceHelper.write(writer, "compareType", this.compareType);
        writer.writeBoolean("selectCompareTypeAutomatically", this.selectAutomatically);
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.compareType = (CompareMode) PreferenceHelper.read(reader, "compareType", this.compareType, CompareMode.values);
        this.selectAutomatically = reader.readBoolean("selectCompareTypeAutomatically", this.selectAutomatically);
    }
}
