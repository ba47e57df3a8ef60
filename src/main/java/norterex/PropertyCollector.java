/*
 * A string-keyed map that keeps only the last value added for each key. The three getters read
 * fixed keys, and values under any other key are stored but never returned.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gathers the derived property entries of one path, as a property handler hands them over, and
 * gives back the "text" (eol setting), "eol" (line ending) and "svneol" entries; null for an entry
 * the path does not have.
 */
final class PropertyCollector {
    private final Map<String, EolValue> values = new HashMap<String, EolValue>();

    void add(@NotNull String key, @Nullable EolValue value) {
        // Adding null stores an explicit null, which the getters report the same way as a missing
        // key.
        values.put(key, value);
    }

    @Nullable
    EolValue getSettingValue() {
        return values.get("text");
    }

    @Nullable
    EolValue getLineEndingValue() {
        return values.get("eol");
    }

    @Nullable
    EolValue getEolValue() {
        return values.get("svneol");
    }
}
