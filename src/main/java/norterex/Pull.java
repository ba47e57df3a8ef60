/*
 * Pull settings registered as "FetchSettings" that keep a PullMode read from preferences.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Pull implements Persistable {
    private PullMode mergeType;

    public static Settings describe() {
        SettingsBuilder sb = new SettingsBuilder();
        sb.register("FetchSettings", Pull.class, new FetchSettingsFactory());
        return sb;
    }

    /**
     * Null until read sets a value.
     */
    public PullMode getMergeType() {
        return this.mergeType;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) {
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        // The enum class is passed so readEnum can convert the stored entry, with the current
        // value as the default.
        this.mergeType = (PullMode) PreferenceUtils.readEnum(reader, "mergeType", this.mergeType, PullMode.class);
    }
}
